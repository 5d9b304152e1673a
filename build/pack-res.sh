#!/usr/bin/env bash
# Packs src/main/res, assets and the manifest with aapt, every resource pinned to the id R.java gives it.
# Usage: pack-res.sh <build dir> <output .ap_>
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
out=$1/res; rm -rf "$out"; mkdir -p "$1"; cp -r "$root/src/main/res" "$out"
python3 - "$root/src/main/java/cn/welverex/minzutong/R.java" "$out" <<'PY'
import os, re, sys, xml.etree.ElementTree as ET
rjava, res = sys.argv[1], sys.argv[2]
ids, kind = {}, None
for line in open(rjava, encoding='utf-8'):
    m = re.match(r'\s*public static final class (\w+) \{', line)
    if m: kind = m.group(1); continue
    m = re.match(r'\s*public static final int (\w+)=(0x[0-9a-f]+);', line)
    if m and kind: ids[(kind, m.group(1))] = m.group(2)
defined = {('id', n) for (k, n) in ids if k == 'id'}
tags = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'style': 'style', 'attr': 'attr',
        'string-array': 'array', 'integer-array': 'array', 'array': 'array'}
for d in os.listdir(res):
    kind = d.split('-')[0]
    for f in os.listdir(os.path.join(res, d)):
        if kind != 'values':
            defined.add((kind, f.split('.')[0])); continue
        for el in ET.parse(os.path.join(res, d, f)).getroot().iter():
            t = tags.get(el.tag) or (el.get('type') if el.tag == 'item' else None)
            if t and el.get('name'): defined.add((t, el.get('name')))
with open(os.path.join(res, 'values', 'ids.xml'), 'w') as f:
    f.write('<resources>\n' + ''.join('<item type="id" name="%s"/>\n' % n for (k, n) in sorted(ids) if k == 'id') + '</resources>\n')
with open(os.path.join(res, 'values', 'public.xml'), 'w') as f:
    f.write('<resources>\n' + ''.join('<public type="%s" name="%s" id="%s"/>\n' % (k, n, ids[(k, n)])
            for (k, n) in sorted(defined) if (k, n) in ids) + '</resources>\n')
PY
aapt package -f -M "$root/src/main/AndroidManifest.xml" -S "$out" -A "$root/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$2"
