#!/usr/bin/env bash
# Dev check: compiles the build as it would be with FILES also taken off build/out-of-build.txt,
# in a private folder, and prints the compiler errors grouped by file.
#   build/try.sh NAME [FILE...]     (FILE relative to src/main/java)
set -uo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
name=$1; shift
dir=/tmp/build-$name
mkdir -p "$dir"
cp "$root/build/out-of-build.txt" "$dir/list.txt"
for f in "$@"; do grep -vxF "$f" "$dir/list.txt" > "$dir/list.tmp"; mv "$dir/list.tmp" "$dir/list.txt"; done
cd "$root" && mvn -o -q -B compile -DbuildDir="$dir" -DoutOfBuild="$dir/list.txt" > "$dir/log.txt" 2>&1
rc=$?
grep -E '^\[ERROR\] (/|e: |file://)' "$dir/log.txt" | sed -E 's/^\[ERROR\] (e: )?(file:\/\/)?//' | sed "s|$dir/src/||; s|$root/||" > "$dir/errors.txt"
echo "exit $rc; $(wc -l < "$dir/errors.txt") error lines (full log: $dir/log.txt, errors: $dir/errors.txt)"
sed -E 's/:\[?[0-9]+.*//' "$dir/errors.txt" | sort | uniq -c | sort -rn | head -40
