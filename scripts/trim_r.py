#!/usr/bin/env python3
"""Shrinks the R.java files that aapt writes: each AAR's package keeps only the resources its
R.txt names (aapt writes every resource into every package's R), and every R loses aapt's
comments. A package whose R the project's own sources import keeps all its resources.
usage: trim_r.py <generated R dir> <unpacked AARs dir> [source dir ...]"""
import os, re, sys
gen, aars = sys.argv[1], sys.argv[2]
imported = set()
for src in sys.argv[3:]:
    for d, _, files in os.walk(src):
        for f in files:
            if f.endswith(('.java', '.kt')):
                imported.update(re.findall(r'^import\s+([\w.]+)\.R\b', open(os.path.join(d, f), errors='replace').read(), re.M))
keep = {}  # package -> {(type, name)}
for aar in os.listdir(aars):
    manifest, rtxt = os.path.join(aars, aar, 'AndroidManifest.xml'), os.path.join(aars, aar, 'R.txt')
    if not os.path.isfile(manifest) or not os.path.isfile(rtxt):
        continue
    m = re.search(r'package="([^"]+)"', open(manifest, errors='replace').read())
    if not m:
        continue
    names = keep.setdefault(m.group(1), set())
    for line in open(rtxt, errors='replace'):
        parts = line.split()
        if len(parts) >= 3:
            names.add((parts[1], parts[2]))
FIELD = re.compile(r'public static final int(?:\[\])? (\w+)\s*=')
for d, _, files in os.walk(gen):
    if 'R.java' not in files:
        continue
    path = os.path.join(d, 'R.java')
    package = os.path.relpath(d, gen).replace(os.sep, '.')
    wanted = None if package in imported else keep.get(package)
    out, kind, field, in_comment, annotations = [], None, None, False, []
    for line in open(path):
        s = line.strip()
        if in_comment:
            in_comment = '*/' not in s
            continue
        if s.startswith('/*'):
            in_comment = '*/' not in s
            continue
        if field is not None:
            field.append(line)
            if s.endswith(';'):
                if wanted is None or (kind, name) in wanted:
                    out.extend(field)
                field = None
            continue
        m = re.match(r'public static final class (\w+) \{', s)
        if m:
            kind = m.group(1)
        if s.startswith('@'):
            annotations.append(line)
            continue
        m = FIELD.match(s)
        if m:
            name, field, annotations = m.group(1), annotations + [line], []
            if s.endswith(';'):
                if wanted is None or (kind, name) in wanted:
                    out.extend(field)
                field = None
            continue
        if s.startswith('//'):
            continue
        out.append(line)
    with open(path, 'w') as fh:
        fh.writelines(out)
