#!/usr/bin/env bash
# The start command: MainActivity under Robolectric, its host. Prints the texts the screen shows
# and writes a screenshot (default target/screen.png). TAB=0..3 picks the page shown.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false \
  -Dtab="${TAB:-0}" -Dscreen="${SCREEN:-$PWD/target/screen.png}"
