#!/usr/bin/env bash
# Makes R for every R package the code imports, and the binary resource apk that Robolectric
# reads, with Debian's aapt from src/main/res, src/main/AndroidManifest.xml and the Support
# Library AARs' res (unpacked by the support module).
set -euo pipefail
root=$1 target=$2 aars=$3
framework=/usr/share/android-framework-res/framework-res.apk
# R packages that the code imports besides the manifest's own
packages=com.elnoren.fanya.aphone:com.fanzhou.core:io.vov.vitamio:com.fanzhou.bookstore:com.elnoren.reader:com.elnoren.share:com.elnoren.video:com.fanzhou.scholarship:com.elnoren.bookshelf:com.elnoren.reminder
res=(-S "$root/src/main/res")
for dir in "$aars"/*/; do
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  fi
done
gen=$target/generated-sources/r
rm -rf "$gen"; mkdir -p "$gen"
aapt package -f -m --auto-add-overlay -J "$gen" -M "$root/src/main/AndroidManifest.xml" "${res[@]}" \
  $([ -d "$root/src/main/assets" ] && echo -A "$root/src/main/assets") -I "$framework" --extra-packages "$packages" -F "$target/resources.ap_"
config=$target/generated-test-resources/com/android/tools
mkdir -p "$config"
cat > "$config/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_custom_package=com.elnoren.mobile.jiaxingshilib
PROPS
