#!/usr/bin/env python3
"""Brings into the build every file that compiles: rewrites build/not-yet-built.txt.

Starts from the whole tree (src/main/java and stubs/), compiles, moves each file that has an error
onto the list, and compiles again until the rest compiles. Run from the checkout: build/grow.py"""
import os, re, subprocess, sys

root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
listing = os.path.join(root, "build", "not-yet-built.txt")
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
while True:
    write(excluded)
    run = subprocess.run(["mvn", "-B", "-q", "compile"], cwd=root, capture_output=True, text=True)
    failing = {m.group(1) for line in run.stdout.splitlines() if line.startswith("[ERROR]")
               for m in [error.search(line)] if m} - excluded
    print(f"{len(sources()) - len(excluded)} files in, {len(failing)} failing", flush=True)
    if run.returncode == 0:
        break
    if not failing:
        sys.exit(run.stdout[-3000:])
    excluded |= failing
