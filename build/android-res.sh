#!/usr/bin/env bash
# Unpacks the AARs listed by maven-dependency-plugin:build-classpath, puts their classes on the
# class path (target/classes, or target/test-classes for test-only AARs) and runs Debian's aapt
# to produce R.java (app package + every AAR package that has resources) and the resource APK.
# usage: android-res.sh <basedir> <build-dir> <framework-res.apk>
set -euo pipefail
base=$1; out=$2; fw=$3
aars=$out/aar
gen=$out/generated-sources/r
command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$fw" ] || { echo "$fw not found: apt-get install android-framework-res" >&2; exit 1; }

# unpack <list-file> <classes-dir>: one dir per AAR under $aars/x/, classes.jar + libs/*.jar into <classes-dir>
unpack() {
  local list=$1 classes=$2 aar name dir
  mkdir -p "$classes"
  [ -s "$list" ] || return 0
  { tr ':' '\n' < "$list"; echo; } | while read -r aar; do
    [ -n "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir=$aars/x/$name
    if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
      rm -rf "$dir"; mkdir -p "$dir"
      unzip -q -o "$aar" -d "$dir"
      for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$j" ] && unzip -q -o "$j" -d "$classes"
      done
      # aapt 1 rejects a format on a redeclared framework attr (<attr format="float" name="android:alpha"/>); aapt2 ignores it
      [ -d "$dir/res" ] && find "$dir/res" -path '*/values*/*.xml' -exec \
        sed -i -E 's/<attr format="[^"]*" name="(android:[A-Za-z_]+)"/<attr name="\1"/g; s/<attr name="(android:[A-Za-z_]+)" format="[^"]*"/<attr name="\1"/g' {} +
      if [ -d "$dir/res" ]; then
        # aapt 1 does not know aapt2's <id name="x"/> shorthand (lifecycle 2.3, savedstate 1.1)
        find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
        # aapt 1 rejects references to ids declared further down a layout (material 1.4.0)
        find "$dir/res" -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
      fi
      touch "$dir/.done"
    fi
    echo "$dir"
  done
}
unpack "$aars/main.txt" "$out/classes" > "$aars/main.dirs"
unpack "$aars/test.txt" "$out/test-classes" > "$aars/test.dirs"

# Checked-in R.java files (src/main/java/**/R.java) carry fixed ids that the AARs' classes will read at run
# time: pin those ids with a generated public.xml so the APK's resource table agrees with them.
pinned=$aars/pinned-res
rm -rf "$pinned"; mkdir -p "$pinned/values"
{ cat $(sed 's#$#/R.txt#' "$aars/main.dirs") 2>/dev/null || true; } | awk '$1=="int"{print $2" "$3}' | sort -u > "$aars/lib-symbols.txt"
find "$base/src/main/java" -name R.java -print0 | xargs -0 -r awk '
  /static final class [a-z]+/ { match($0, /class [a-z]+/); type = substr($0, RSTART+6, RLENGTH-6); next }
  type != "" && type != "styleable" && /^[ \t]*(public static final int )?[A-Za-z0-9_]+[ \t]*=[ \t]*[0-9]+;/ {
    line = $0; sub(/^[ \t]*(public static final int )?/, "", line); split(line, kv, /[ \t]*=[ \t]*|;/)
    printf "%s %s 0x%08x\n", type, kv[1], kv[2] }' | sort -u > "$aars/pinned.txt"
{
  echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  while read -r type field id; do
    name=$field; [ "$type" = style ] && name=${field//_/.}
    # aapt 1 aborts ("First type is not attr!") unless attr is type 0x01: attr ids from another build can't be pinned
    if [ "$type" = attr ]; then echo "pin: attr/$name ($id) cannot be pinned by aapt 1" >&2; continue; fi
    if [ "$type" = id ]; then echo "  <item type=\"id\" name=\"$name\"/>"
    elif ! grep -qx "$type $field" "$aars/lib-symbols.txt"; then echo "pin: $type/$name is in no AAR, not pinned" >&2; continue; fi
    echo "  <public type=\"$type\" name=\"$name\" id=\"$id\"/>"
  done < "$aars/pinned.txt"
  echo '</resources>'
} > "$pinned/values/public.xml"

# aapt: pinned ids first, app res (highest priority), then each AAR's res in Maven's order, as auto-added overlays
args=(-S "$pinned" -S "$base/src/main/res")
if [ -d "$base/src/main/assets" ]; then args+=(-A "$base/src/main/assets"); fi
pkgs=()
while read -r dir; do
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  args+=(-S "$dir/res")
  # a package whose R.java is checked in keeps that class (its ids are pinned above): no generated twin
  [ -f "$base/src/main/java/${pkg//.//}/R.java" ] || pkgs+=("$pkg")
done < "$aars/main.dirs"
extra=$(IFS=:; echo "${pkgs[*]}")

rm -rf "$gen.tmp"; mkdir -p "$gen.tmp" "$out/android"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -I "$fw" \
  -J "$gen.tmp" ${extra:+--extra-packages "$extra"} \
  -F "$out/android/resources.ap_" "${args[@]}"
# keep R.java timestamps when unchanged so javac's stale check does not recompile everything
mkdir -p "$gen"
(cd "$gen.tmp" && find . -name R.java) | while read -r f; do
  if ! cmp -s "$gen.tmp/$f" "$gen/$f"; then mkdir -p "$(dirname "$gen/$f")"; cp "$gen.tmp/$f" "$gen/$f"; fi
done
rm -rf "$gen.tmp"
