#!/usr/bin/env bash
# Unpacks the AARs Maven copied, puts their classes on the class path and builds R with Debian's aapt.
# Usage: android-resources.sh APP_PACKAGE FRAMEWORK_RES_APK (run from the project root)
set -euo pipefail
pkg=$1; framework=$2; T=target
mkdir -p $T/aars $T/classes $T/test-classes $T/generated-sources/r
res=(); pkgs=()
for f in $T/aar-files/*.aar; do
  d=$T/aars/$(basename "$f" .aar)
  rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$f" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -q -o "$d/classes.jar" -d $T/classes -x 'META-INF/*'; fi
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
for f in $T/test-aar-files/*.aar; do
  d=$T/aars/test-$(basename "$f" .aar)
  rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$f" -d "$d"
  unzip -q -o "$d/classes.jar" -d $T/test-classes -x 'META-INF/*'
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets "${res[@]}" \
  -I "$framework" -J $T/generated-sources/r --extra-packages "$extra" -F $T/resources.ap_
mkdir -p $T/classes/com/android/tools
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=%s\n' \
  "$PWD/$T/resources.ap_" "$PWD/src/main/AndroidManifest.xml" "$pkg" > $T/classes/com/android/tools/test_config.properties
