#!/usr/bin/env bash
# Run by Maven in generate-sources, from target/: puts each AAR's classes in the build output and
# links the app's res with theirs through aapt, which writes R for the app and each library and
# the resource apk that Robolectric loads through test_config.properties.
set -euo pipefail
basedir=$1 framework_res=$2
res=() packages=()
for kind in main test; do
  out=classes; [ $kind = test ] && out=test-classes
  mkdir -p $out
  for aar in aar-$kind/*.aar; do
    dir=aar/$(basename "$aar" .aar)
    mkdir -p "$dir"
    (cd "$dir" && jar xf ../../"$aar")
    (cd $out && jar xf ../"$dir"/classes.jar)
    if [ $kind = main ]; then
      [ -d "$dir/res" ] && res+=(-S "$dir/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  done
done
mkdir -p generated-sources/r test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M "$basedir/src/main/AndroidManifest.xml" -S "$basedir/src/main/res" \
  "${res[@]}" -I "$framework_res" -J generated-sources/r -F resources.apk \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
cat > test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$basedir/src/main/AndroidManifest.xml
android_resource_apk=$PWD/resources.apk
android_custom_package=com.minolio.qrcode
PROPS
