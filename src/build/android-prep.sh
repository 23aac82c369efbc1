#!/usr/bin/env bash
# Android resource/AAR preparation for a plain-Maven Robolectric build. Run by exec-maven-plugin (generate-sources).
#   usage: android-prep.sh <project basedir> <project build dir> [java.home]
#   needs: bash, unzip, Debian's aapt + android-framework-res (apt-get install -y aapt android-framework-res unzip)
# 1. unpacks every AAR copied by maven-dependency-plugin into target/aar/<name>/ (classes.jar, libs/, res/, manifest)
#    and extracts the classes into target/classes (main AARs) or target/test-classes (test AARs), so javac and the
#    test JVM see them without any class-path trick;
# 2. runs Debian's aapt once over app + library res/ (overlays): the app's R.java, its R.txt and the binary resources
#    apk Robolectric loads; then RGen writes an R class for every library package whose R.txt is non-empty, holding
#    that library's symbols with the app table's ids (same idea as aapt --extra-packages, ~20x less source);
# 3. writes com/android/tools/test_config.properties into test-classes. Robolectric 4.18.1's DefaultManifestFactory
#    reads exactly android_merged_manifest, android_resource_apk and android_custom_package (assets travel inside the
#    apk via aapt -A; android_merged_assets / android_merged_resources are no longer read).
set -euo pipefail
BASE=$1; OUT=$2; JAVA=${3:+$3/bin/}java
FW=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f "$FW" ]; then
  echo "android-prep: needs Debian's aapt and framework-res: apt-get install -y aapt android-framework-res" >&2; exit 1
fi
AAR=$OUT/aar; GEN=$OUT/generated-sources/aapt; ROBO=$OUT/robolectric
mkdir -p "$AAR" "$GEN" "$ROBO" "$OUT/classes" "$OUT/test-classes/com/android/tools"

# --- 1. unpack (skipped when the copied .aar set has not changed since last time)
STAMP=$AAR/.stamp; LIST=$(cd "$OUT/aar-files" && ls -l --time-style=+%s main test 2>/dev/null | md5sum)
if [ ! -f "$STAMP" ] || [ "$(cat "$STAMP")" != "$LIST" ]; then
  rm -rf "$AAR"; mkdir -p "$AAR"
  for scope in main test; do
    dest=$OUT/classes; [ $scope = test ] && dest=$OUT/test-classes
    for f in "$OUT/aar-files/$scope"/*.aar; do
      [ -e "$f" ] || continue
      d=$AAR/$scope/$(basename "$f" .aar); mkdir -p "$d"
      unzip -q -o "$f" 'classes.jar' 'AndroidManifest.xml' 'R.txt' 'res/*' 'libs/*.jar' -d "$d" 2>/dev/null || true
      for j in "$d/classes.jar" "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -q -o "$j" -x 'META-INF/*' -d "$dest" 2>/dev/null
      done
    done
  done
  "$JAVA" "$BASE/src/build/AarResFix.java" "$AAR/main"
  echo "$LIST" > "$STAMP"
fi

# --- 2. aapt
S_ARGS=(-S "$BASE/src/main/res"); PKGS=()
# resource precedence: app first, then libraries (material before appcompat before core ... so dependents win)
for d in $(ls -d "$AAR"/main/*/ | awk '{p=9; if ($0 ~ /material/) p=1; else if ($0 ~ /appcompat/) p=2; else if ($0 ~ /androidx\.core\./) p=8; print p" "$0}' | sort | cut -d' ' -f2); do
  [ -f "$d/AndroidManifest.xml" ] || continue
  case "$d" in *com.android.support.*) continue ;; esac   # old support library: classes only
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && S_ARGS+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    PKGS+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)=$d/R.txt")
  fi
done
A_ARGS=(); [ -d "$BASE/src/main/assets" ] && A_ARGS=(-A "$BASE/src/main/assets")
rm -rf "$GEN"; mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" -I "$FW" "${S_ARGS[@]}" "${A_ARGS[@]}" \
  -J "$GEN" --output-text-symbols "$ROBO" -F "$ROBO/resources.ap_"
# the app's other packages that read an R share the app's table: each of their R classes extends the app's R
sed -i 's/^public final class R {/public class R {/' "$GEN/com/evronia/readfree/R.java"
for p in com.evronia.readfree.login com.evronia.readfree.reader com.evronia.readfree.social dalsanex.ixrovik.commonlib \
         dalsanex.ixrovik.comment dalsanex.ixrovik.widget app.com.uistate; do
  mkdir -p "$GEN/${p//.//}"
  printf 'package %s;\n\npublic final class R extends com.evronia.readfree.R {\n}\n' "$p" > "$GEN/${p//.//}/R.java"
done
# library R classes: each library's own R.txt symbols, valued from the app's table (same ids everywhere)
"$JAVA" "$BASE/src/build/RGen.java" "$ROBO/R.txt" "$GEN" "${PKGS[@]}"

# --- 3. Robolectric binary-resources config
cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$ROBO/resources.ap_
android_custom_package=$(grep -o 'package="[^"]*"' "$BASE/src/main/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
PROPS
