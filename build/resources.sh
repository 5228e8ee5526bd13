#!/usr/bin/env bash
# Makes R.java for the app and for every library package that has resources, the resource package
# (app.ap_) that Robolectric loads, and test_config.properties that points Robolectric at it.
# Needs Debian's aapt and android-framework-res. Argument: the app module's target folder.
set -euo pipefail
out=$1
root=$(cd "$(dirname "$0")/.." && pwd)
aars="$root/build/libs/target/aar"
framework=/usr/share/android-framework-res/framework-res.apk
args=() packages=()
for dir in "$aars"/*/; do
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
mkdir -p "$out/generated-sources/r" "$out/generated-test-resources/com/android/tools"
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
res=()
[ -d "$root/src/main/res" ] && res=(-S "$root/src/main/res")
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" -I "$framework" \
  "${res[@]}" "${args[@]}" "${assets[@]}" \
  ${extra:+--extra-packages "$extra"} \
  -J "$out/generated-sources/r" -F "$out/app.ap_"
cat > "$out/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_resource_apk=$out/app.ap_
android_custom_package=editor.video.motion.fast.slow
PROPS
