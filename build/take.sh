#!/usr/bin/env bash
# Takes FILES (relative to src/main/java) off build/out-of-build.txt, under a lock.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
exec 9>"$root/build/.lock"; flock 9
for f in "$@"; do grep -vxF "$f" "$root/build/out-of-build.txt" > "$root/build/.list.tmp" || true; mv "$root/build/.list.tmp" "$root/build/out-of-build.txt"; done
