#!/usr/bin/env bash
# Run by Maven (antrun, generate-sources). Unpacks the AARs that the dependency plugin copied into target/aars onto the
# class paths (main: target/classes, test: target/test-classes), then links the app's resources with theirs through
# Debian's aapt: the R classes into target/generated-sources/r, the resource package that Robolectric reads into
# target/resources.ap_, with the test assets (the app ships none) as its assets.
set -euo pipefail
cd "$(dirname "$0")"
res=(-S src/main/res)
packages=()
for kind in main test; do
  classes=target/classes
  [ "$kind" = test ] && classes=target/test-classes
  mkdir -p "$classes"
  for aar in target/aars/"$kind"/*.aar; do
    dir=target/aar/$(basename "$aar" .aar)
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$classes"; fi
    done
    if [ "$kind" = main ] && [ -d "$dir/res" ]; then
      res+=(-S "$dir/res")
      packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
  done
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/test/assets \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J target/generated-sources/r -F target/resources.ap_
