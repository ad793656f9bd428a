#!/usr/bin/env bash
# Unzips each AAR of target/aars: classes (and libs/*.jar) into target/classes,
# res and manifest into target/aar/<name>/ for aapt.
set -euo pipefail
target=$1
mkdir -p "$target/classes" "$target/aar"
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar/$name"
  [ -f "$dir/.done" ] && continue
  rm -rf "$dir"; mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    # an empty classes.jar (support-v4 is only a bundle) makes unzip answer 1 or 11
    [ -f "$jar" ] && { unzip -qo "$jar" -x 'META-INF/*' -d "$target/classes" || [ $? -le 11 ]; }
  done
  touch "$dir/.done"
done
