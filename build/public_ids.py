#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml: the ids that R.java and R.2.java give, for each
resource of those that src/main/res defines (aapt refuses a <public> for a missing one).
Debian's aapt puts attrs in type 0x01, so an attr keeps only its entry number (0x7f04xxxx -> 0x7f01xxxx)."""
import os, re, sys
base = sys.argv[1] if len(sys.argv) > 1 else '.'
src = os.path.join(base, 'src/main/java/com/meldalio/iosho')
res = os.path.join(base, 'src/main/res')
out = os.path.join(res, 'values/public.xml')

given = {}  # (type, R name) -> id
for f in ('R.java', 'R.2.java'):
    text = open(os.path.join(src, f), encoding='utf-8').read()
    for m in re.finditer(r'static final class (\w+) \{(.*?)private \1\(\) \{\}|static final class (\w+) \{(.*?)\n    \}', text, re.S):
        typ, body = (m.group(1), m.group(2)) if m.group(1) else (m.group(3), m.group(4))
        if typ == 'styleable':
            arr = re.search(r'int\[\] (\w+)=\{(.*?)\}', body, re.S)
            ids = [int(x) for x in re.findall(r'\d+', arr.group(2))]
            for name, idx in re.findall(r'int ' + arr.group(1) + r'_(\w+)(?:=0x([0-9a-f]+))?;', body):
                given[('attr', name)] = (ids[int(idx or '0', 16)] & 0xffff) | 0x7f010000
            continue
        for name, val in re.findall(r'int (\w+)=(0x[0-9a-f]+|\d+);', body):
            given[(typ, name)] = int(val, 0)

defined = set()
for d in os.listdir(res):
    t = d.split('-')[0]
    for f in os.listdir(os.path.join(res, d)):
        path = os.path.join(res, d, f)
        if t != 'values':
            defined.add((t, f.split('.')[0]))
            for i in re.findall(r'@\+id/(\w+)', open(path, errors='replace').read()) if f.endswith('.xml') else []:
                defined.add(('id', i))
            continue
        if f == 'public.xml':
            continue
        text = open(path, encoding='utf-8').read()
        for tag, name in re.findall(r'<(string|style|drawable|color|dimen|integer|bool|array|string-array|integer-array|attr|plurals)\s+name="([^"]+)"', text):
            tag = {'string-array': 'array', 'integer-array': 'array'}.get(tag, tag)
            defined.add((tag, name.replace('.', '_')))
            defined.add((tag + '#xml', name))
        for m in re.finditer(r'<item\s+(?:type="(\w+)"\s+name="([^"]+)"|name="([^"]+)"\s+type="(\w+)")', text):
            typ, name = (m.group(1), m.group(2)) if m.group(1) else (m.group(4), m.group(3))
            defined.add((typ, name.replace('.', '_')))
            defined.add((typ + '#xml', name))

xml_name = {}
for t, n in defined:
    if t.endswith('#xml'):
        xml_name[(t[:-4], n.replace('.', '_'))] = n
lines = ['<?xml version="1.0" encoding="utf-8"?>',
         '<!-- Written by build/public_ids.py from R.java and R.2.java: keep their ids. Do not edit. -->',
         '<resources>']
kept = [(t, n, i) for (t, n), i in given.items() if (t, n) in defined]
if any(t == 'attr' for t, n, i in kept):  # attr takes type 0x01, so anim takes attr's 0x04 (README, "Build and test")
    kept += [('anim', n, 0x7f040000 + k) for k, n in enumerate(sorted(n for t, n in defined if t == 'anim'))]
for typ, name, rid in sorted(kept, key=lambda k: k[2]):
    lines.append(f'  <public type="{typ}" name="{xml_name.get((typ, name), name)}" id="0x{rid:08x}"/>')
lines.append('</resources>')
text = '\n'.join(lines) + '\n'
old = open(out, encoding='utf-8').read() if os.path.exists(out) else None
if text != old:
    os.makedirs(os.path.dirname(out), exist_ok=True)
    tmp = out + '.tmp%d' % os.getpid()
    open(tmp, 'w', encoding='utf-8').write(text)
    os.replace(tmp, out)
