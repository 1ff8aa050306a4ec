#!/usr/bin/env bash
# Unpacks the AAR dependencies into target/classes, runs aapt over all res (R.java per package and the
# resource apk) and writes Robolectric's test_config.properties. Called by Maven (generate-sources).
set -euo pipefail; B=$1; T=$2; APP_PKG=$3
AARS=$T/aars; GEN=$T/generated-sources/r; CLS=$T/classes; TCLS=$T/test-classes
FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$FW" ] || { echo "need: apt-get install -y aapt android-framework-res" >&2; exit 1; }
x() { if command -v unzip >/dev/null; then unzip -qo "$1"; else jar xf "$1"; fi; }
mkdir -p "$GEN" "$CLS" "$TCLS/com/android/tools"
RES=(-S "$B/src/main/res"); ASSETS=(); PKGS=()
[ -d "$B/src/main/assets" ] && ASSETS=(-A "$B/src/main/assets")
for a in "$AARS"/*.aar; do
  d=${a%.aar}; rm -rf "$d"; mkdir -p "$d"; (cd "$d" && x "$a")
  for j in "$d/classes.jar" "$d"/libs/*.jar; do [ -f "$j" ] && (cd "$CLS" && x "$j"); done
  [ -d "$d/res" ] && RES+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1); [ -n "$p" ] && PKGS+=("$p")
done
for a in "$T"/test-aars/*.aar; do            # test-only AARs (androidx.test:monitor): classes only
  [ -e "$AARS/$(basename "$a")" ] && continue
  d=${a%.aar}; rm -rf "$d"; mkdir -p "$d"; (cd "$d" && x "$a"); (cd "$TCLS" && x "$d/classes.jar")
done
rm -rf "$GEN"; mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay -M "$B/src/main/AndroidManifest.xml" "${RES[@]}" "${ASSETS[@]}" -I "$FW" \
  -J "$GEN" --extra-packages "$(IFS=:; echo "${PKGS[*]}")" -F "$T/resources.ap_"
cat > "$TCLS/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PKG
PROPS
