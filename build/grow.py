#!/usr/bin/env python3
"""Brings into the build every file that compiles: rewrites build/not-yet-built.txt.

Starts from the whole tree (src/main/java and stubs/) less build/stays-out.txt, compiles, moves
each file that has an error onto the list, and compiles again until the rest compiles.
Run from the checkout: build/grow.py (build/grow.py --continue starts from the current list)"""
import fnmatch, os, re, subprocess, sys

root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
listing = os.path.join(root, "build", "not-yet-built.txt")
stays_out = [line.strip() for line in open(os.path.join(root, "build", "stays-out.txt"))
             if line.strip() and not line.startswith("#")]
error = re.compile(r"target/src/((?:src/main/java|stubs)/\S+?\.(?:kt|java))\b")

def sources():
    found = []
    for top in ("src/main/java", "stubs"):
        for folder, _, files in os.walk(os.path.join(root, top)):
            found += [os.path.relpath(os.path.join(folder, f), root) for f in files if f.endswith((".kt", ".java"))]
    return sorted(found)

def write(excluded):
    with open(listing, "w") as out:
        out.writelines(path + "\n" for path in sorted(excluded))

excluded = set(sys.argv[1:] and open(listing).read().split() or [])
excluded -= {path for path in excluded if any(fnmatch.fnmatch(path, p) for p in stays_out)}
while True:
    write(excluded)
    run = subprocess.run(["mvn", "-B", "-q", "compile"], cwd=root, capture_output=True, text=True)
    failing = {m.group(1) for line in run.stdout.splitlines() if line.startswith("[ERROR]")
               for m in [error.search(line)] if m} - excluded
    kept_out = sum(any(fnmatch.fnmatch(path, p) for p in stays_out) for path in sources())
    print(f"{len(sources()) - len(excluded) - kept_out} files in, {len(failing)} failing", flush=True)
    if run.returncode == 0:
        break
    if not failing:
        sys.exit(run.stdout[-3000:])
    excluded |= failing
