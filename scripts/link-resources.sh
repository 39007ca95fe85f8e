#!/usr/bin/env bash
# Links the app's resources with every unpacked AAR's res/ (Debian's aapt against the framework-res.apk
# of android-framework-res), writes R.java for com.calroria and each AAR package, unpacks the AARs'
# classes.jar onto the class path and tells Robolectric where the linked resources are.
set -euo pipefail
out="$1"
root="$(cd "$(dirname "$0")/.." && pwd)"
res_args=(-S "$root/src/main/res")
packages=()
mkdir -p "$out/aars" "$out/classes"
for file in "$out"/aar-files/*.aar; do
  aar="$out/aars/$(basename "$file" .aar)"
  [ -d "$aar" ] || unzip -qo "$file" -d "$aar"
  if [ -f "$aar/classes.jar" ]; then
    unzip -qo "$aar/classes.jar" -d "$out/classes"
  fi
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    res_args+=(-S "$aar/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
  fi
done
mkdir -p "$out/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" "${res_args[@]}" \
  -A "$root/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$out/generated-sources/r" --custom-package com.calroria \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$out/app.ap_"
mkdir -p "$out/test-classes/com/android/tools"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/app.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
PROPS
