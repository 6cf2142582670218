#!/usr/bin/env python3
"""git merge driver for build/pending.txt: a file stays pending only while both sides keep it;
a line that either side adds is kept. Set up with:
git config merge.pending.driver "python3 build/merge-pending.py %O %A %B" """
import sys
base, ours, theirs = ([l.strip() for l in open(p) if l.strip()] for p in sys.argv[1:4])
b = set(base)
keep = [l for l in base if l in ours and l in theirs]
added = [l for l in ours + theirs if l not in b]
open(sys.argv[2], "w").write("".join(l + "\n" for l in sorted(set(keep + added))))
