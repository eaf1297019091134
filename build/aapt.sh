#!/bin/bash
# Unpacks each AAR that Maven copied to target/aar, puts its classes into target/classes, and compiles
# src/main/res with the AARs' res into target/app.ap_, writing R.java for the app, for the project's own
# library packages that read an R of their own, and for every AAR package.
set -e
cd "$(dirname "$0")/.."
mkdir -p target/generated-sources/r target/classes
args=(); pkgs=(com.renvivex.swstclient.module.av com.renvivex.swstclient.module.res com.renvivex.swstclient.module.screen
  com.renvivex.libmyousdk com.talretec.messagepushsdk com.jalmezo.module_quickshare)
shopt -s nullglob
for a in target/aar/*.aar; do
  d=${a%.aar}
  rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d target/classes
  if [ -d "$d/res" ]; then
    # aapt reads <item type="id"> where newer AARs write <id>
    find "$d/res" -name '*.xml' -path '*values*' -exec sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' {} +
    args+=(-S "$d/res")
  fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -J target/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res "${args[@]}" -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" -F target/app.ap_
