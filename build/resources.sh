#!/bin/bash
# Links src/main/res with the res/ of every AAR through aapt: R classes for the app and each
# library, and the resource table that Robolectric loads. AAR classes go into target/classes.
set -e
T=target
mkdir -p $T/generated-sources/r $T/classes $T/test-classes/com/android/tools
args=(); pkgs=()
for f in $T/aar/*.aar; do
  d=$T/aar/$(basename $f .aar)
  mkdir -p $d && (cd $d && unzip -qo ../$(basename $f))
  if [ -f "$d/classes.jar" ]; then (cd $T/classes && unzip -qo "../../$d/classes.jar"); fi
  if [ -d "$d/res" ]; then
    # aapt reads <item type="id"> rather than <id>, and framework attributes without a format
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E 's/<id name=/<item type="id" name=/g; s/(<attr) format="[^"]*" (name="android:)/\1 \2/g; s/(<attr name="android:[^"]*") format="[^"]*"/\1/g' {} +
    # aapt takes a forward reference to an id only as @+id
    find "$d/res" -path '*/layout*/*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
    args+=(-S "$d/res")
  fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -n "$p" ]; then pkgs+=("$p"); fi
done
pkgs+=(com.xh.lkrdtch com.xh.basecommon com.xh.questiontype com.daltezo.text com.xh.handtoolview com.xh.notestu com.xh.ztkt)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$extra"
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.xh.lkrdstu
P
