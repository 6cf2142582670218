#!/usr/bin/env python3
"""Bringing files in: compiles src/main/java (less build/pending.txt) with stubs/ and the R classes,
outside Maven, and prints the errors. With --bring-in it tries every pending file too, drops each
file that fails until the rest compiles, and writes the files left out back to build/pending.txt.
Run `mvn -B generate-sources` once first (AAR classes, R classes, class path)."""
import os, re, subprocess, sys, glob, shutil

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
os.chdir(ROOT)
SRC, PENDING, OUT = "src/main/java", "build/pending.txt", "target/trycompile"
M2 = os.path.expanduser("~/.m2/repository")


def kotlin_cp():
    jars = ["org/jetbrains/kotlin/kotlin-compiler-embeddable/2.2.21/kotlin-compiler-embeddable-2.2.21.jar",
            "org/jetbrains/kotlin/kotlin-stdlib/2.2.21/kotlin-stdlib-2.2.21.jar",
            "org/jetbrains/kotlin/kotlin-script-runtime/2.2.21/kotlin-script-runtime-2.2.21.jar",
            "org/jetbrains/kotlin/kotlin-reflect/1.6.10/kotlin-reflect-1.6.10.jar",
            "org/jetbrains/kotlin/kotlin-daemon-embeddable/2.2.21/kotlin-daemon-embeddable-2.2.21.jar",
            "org/jetbrains/kotlinx/kotlinx-coroutines-core-jvm/1.8.0/kotlinx-coroutines-core-jvm-1.8.0.jar",
            "org/jetbrains/intellij/deps/trove4j/1.0.20200330/trove4j-1.0.20200330.jar",
            "org/jetbrains/annotations/13.0/annotations-13.0.jar"]
    return ":".join(os.path.join(M2, j) for j in jars)


def class_path():
    if not os.path.exists("target/cp.txt"):
        subprocess.run(["mvn", "-q", "-B", "dependency:build-classpath", "-Dmdep.outputFile=target/cp.txt",
                        "-Dmdep.includeScope=compile"], check=True)
    return open("target/cp.txt").read().strip() + ":target/classes"


def sources(files):
    extra = glob.glob("stubs/**/*.*", recursive=True) + glob.glob("target/generated-sources/r/**/*.java", recursive=True)
    return [os.path.join(SRC, f) for f in files] + [f for f in extra if f.endswith((".kt", ".java"))]


ERR = re.compile(r"^(?:e: )?(?:file://)?(/?[^:\s]+\.(?:kt|java)):(\d+):(?:\d+:)? ?(?:error:)? ?(.*)$")


def run(files):
    """Compiles; returns {file relative to SRC: [error lines]} and the raw output."""
    shutil.rmtree(OUT, ignore_errors=True)
    os.makedirs(OUT + "/k")
    cp = class_path()
    srcs = sources(files)
    parcelize = os.path.join(M2, "org/jetbrains/kotlin/kotlin-parcelize-compiler/2.2.21/kotlin-parcelize-compiler-2.2.21.jar")
    k = subprocess.run(["java", "-Xmx6g", "-cp", kotlin_cp(), "org.jetbrains.kotlin.cli.jvm.K2JVMCompiler",
                        "-no-stdlib", "-no-reflect", "-jvm-target", "17", "-cp", cp, "-d", OUT + "/k",
                        "-Xnullability-annotations=@android.annotation:warn", "-Xplugin=" + parcelize, "-nowarn"] + srcs,
                       capture_output=True, text=True)
    out = k.stdout + k.stderr
    errs = collect(out)
    if not errs and k.returncode == 0:
        javas = [s for s in srcs if s.endswith(".java")]
        if javas:
            os.makedirs(OUT + "/j")
            j = subprocess.run(["javac", "-nowarn", "-Xmaxerrs", "100000", "-encoding", "UTF-8", "-proc:none",
                                "-cp", cp + ":" + OUT + "/k", "-d", OUT + "/j"] + javas, capture_output=True, text=True)
            out += j.stdout + j.stderr
            errs = collect(j.stdout + j.stderr)
    elif not errs:
        print(out[-3000:])
        sys.exit("the compiler failed without naming a file")
    return errs, out


def collect(out):
    errs = {}
    for line in out.splitlines():
        m = ERR.match(line.strip())
        if m and ("error" in line or line.startswith("e:")):
            path = os.path.relpath(os.path.abspath(m.group(1)), ROOT)
            errs.setdefault(path, []).append(line.strip())
    return errs


def main():
    pending = [l.strip() for l in open(PENDING) if l.strip()]
    alls = sorted(os.path.relpath(p, SRC) for p in glob.glob(SRC + "/**/*.*", recursive=True))
    if "--bring-in" in sys.argv:
        files = list(alls)
        while True:
            errs, out = run(files)
            bad = {os.path.relpath(p, SRC) for p in errs if p.startswith(SRC + "/")}
            others = [p for p in errs if not p.startswith(SRC + "/")]
            if others:
                print("\n".join(l for p in others for l in errs[p][:20]))
                sys.exit("errors outside src/main/java: mend those first")
            if not bad:
                break
            print(f"{len(files)} tried, {len(bad)} fail", flush=True)
            files = [f for f in files if f not in bad]
        left = sorted(set(alls) - set(files))
        keep = [f for f in left if f in pending]
        newly = [f for f in left if f not in pending]
        if newly:
            print("files in the build that no longer compile with the rest:\n  " + "\n  ".join(newly))
        open(PENDING, "w").write("".join(f + "\n" for f in keep + newly))
        print(f"in the build: {len(files)}, pending: {len(keep) + len(newly)}")
    else:
        files = [f for f in alls if f not in set(pending)]
        errs, out = run(files)
        for p, ls in errs.items():
            print("\n".join(ls))
        print(f"{len(files)} files, {sum(len(v) for v in errs.values())} errors in {len(errs)} files")


if __name__ == "__main__":
    main()
