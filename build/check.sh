#!/bin/bash
# Developer check, beside Maven: compiles the whole tree (src/main/java without R.java/R.2.java,
# stubs/java) with javac into /tmp/check-NAME, with its own aapt run, so several people can check at
# once without touching target/. Prints the errors of the files under the given path prefixes
# (all when none). Needs one `mvn -B generate-sources` first (AARs in target/).
# Usage: build/check.sh NAME [path-prefix ...]
set -uo pipefail
cd "$(dirname "$0")/.."
N=${1:?usage: check.sh NAME [prefix...]}; shift
O=/tmp/check-$N; mkdir -p $O
[ -s target/cp.txt ] || mvn -B -q dependency:build-classpath -Dmdep.outputFile=target/cp.txt >/dev/null
OUT=$O bash build/android-res.sh . >/dev/null || { echo "aapt failed:"; grep -v libpng $O/aapt.log | head -40; exit 1; }
rm -rf $O/main && mkdir -p $O/main
{ find src/main/java stubs/java stubs/server -name '*.java' ! -path '*/com/meldalio/iosho/R.java' ! -name 'R.2.java'; } > $O/sources.txt
CP="$O/classes:target/classes:$(tr ':' '\n' < target/cp.txt | grep -v '\.aar$' | paste -sd:)"
javac -nowarn -encoding UTF-8 --release 17 -Xmaxerrs 100000 -proc:none -d $O/main -cp "$CP" @$O/sources.txt > $O/javac.log 2>&1
rc=$?
python3 - "$O/javac.log" "$@" <<'PY'
import re, sys, collections
log, prefixes = sys.argv[1], sys.argv[2:]
blocks, cur = [], None
for line in open(log, errors='replace'):
    m = re.match(r'^(\S+\.java):(\d+): error: (.*)', line)
    if m:
        cur = [m.group(1), line]; blocks.append(cur)
    elif cur is not None and not re.match(r'^\d+ errors?$', line):
        cur.append(line)
sel = [b for b in blocks if not prefixes or any(p in b[0] for p in prefixes)]
per = collections.Counter(b[0] for b in blocks)
for b in sel: sys.stdout.write(''.join(b[1:]))
print(f'== {len(sel)} errors shown, {len(blocks)} in the whole tree, {len(per)} files with errors')
PY
exit $rc
