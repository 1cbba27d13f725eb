#!/usr/bin/env bash
# Android "merge + aapt" step for a Maven build (run by maven-antrun-plugin in generate-sources).
#   aapt.sh BASEDIR TARGET APP_PACKAGE FRAMEWORK_RES_APK
# Input: the AARs that maven-dependency-plugin copied to target/aar/{main,test}-files.
# Does: unpacks each AAR to target/aar/{main,test}/NAME (and patches aapt2-only syntax in its res),
#   merges the library manifests into target/merged/AndroidManifest.xml, runs aapt over the app's
#   res + every AAR's res, and writes
#   - target/resources.ap_            compiled resources + binary merged manifest (for Robolectric)
#   - target/R.txt                    every resource id
#   - target/generated-sources/r      R.java for the app package and each library package with an R.txt
#   - target/test-classes/com/android/tools/test_config.properties   (read by Robolectric)
# The antrun step then unzips every AAR's classes.jar (+ libs/*.jar) into target/classes.
set -euo pipefail
BASEDIR=$1; TARGET=$2; APP_PACKAGE=$3; FRAMEWORK_RES=$4
AARS=$TARGET/aar/main
GEN=$TARGET/generated-sources/r
APK=$TARGET/resources.ap_

# A changed set of AARs (a version bump, a removed library) leaves stale library classes in
# target/classes, which the unzip below never overwrites: start those folders afresh then.
ls "$TARGET/aar/main-files" "$TARGET/aar/test-files" > "$TARGET/aar/aars.list.new" 2>/dev/null || true
if ! cmp -s "$TARGET/aar/aars.list.new" "$TARGET/aar/aars.list"; then
  rm -rf "$TARGET/classes" "$TARGET/test-classes"
  mkdir -p "$TARGET/classes" "$TARGET/test-classes"
fi
mv "$TARGET/aar/aars.list.new" "$TARGET/aar/aars.list"

# Unpack each copied .aar into its own folder (maven-dependency-plugin has no 'aar' unarchiver).
for kind in main test; do
  mkdir -p "$TARGET/aar/$kind"
  # drop folders of AARs that are no longer dependencies (e.g. after a version change)
  for dir in "$TARGET/aar/$kind"/*/; do
    [ -d "$dir" ] || continue
    [ -e "$TARGET/aar/$kind-files/$(basename "$dir").aar" ] || rm -rf "$dir"
  done
  for f in "$TARGET/aar/$kind-files"/*.aar; do
    [ -e "$f" ] || continue
    # test-only AARs: skip those that are also app dependencies
    if [ "$kind" = test ] && [ -e "$TARGET/aar/main-files/$(basename "$f")" ]; then continue; fi
    dir="$TARGET/aar/$kind/$(basename "$f" .aar)"
    if [ ! -d "$dir" ] || [ "$f" -nt "$dir" ]; then
      rm -rf "$dir"; mkdir -p "$dir"; (cd "$dir" && jar xf "$f")
      # aapt2-only syntax that the old aapt rejects:
      #  <id name="x"/>                          -> <item type="id" name="x"/>
      #  <attr format=".." name="android:x"/>    -> <attr name="android:x"/> (re-declared framework attr)
      #  "@id/x" used before it is declared      -> "@+id/x" (outside values*)
      if [ -d "$dir/res" ]; then
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -E -i \
          -e 's#<id name=#<item type="id" name=#g' \
          -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
          -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
        find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
      fi
    fi
  done
done

RES_ARGS=(-S "$BASEDIR/src/main/res")
PKGS=()
for d in "$AARS"/*/; do
  d=${d%/}
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES_ARGS+=(-S "$d/res"); fi
  # Only packages whose code uses R: the AAR's R.txt is non-empty.
  if [ -s "$d/R.txt" ]; then
    pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    if [ -n "$pkg" ] && [ "$pkg" != "$APP_PACKAGE" ]; then PKGS+=("$pkg=$d/R.txt"); fi
  fi
done

# Merged manifest (library services, providers, meta-data such as Firebase's ComponentDiscoveryService
# registrars and com.google.android.gms.version). It goes into the .ap_: Robolectric parses the
# binary manifest of android_resource_apk with PackageParser, not the XML file.
LIB_MANIFESTS=()
for d in "$AARS"/*/; do [ -f "$d/AndroidManifest.xml" ] && LIB_MANIFESTS+=("$d/AndroidManifest.xml"); done
java "$BASEDIR/src/build/MergeManifests.java" "$TARGET/merged/AndroidManifest.xml" "$APP_PACKAGE" \
  "$BASEDIR/src/main/AndroidManifest.xml" "${LIB_MANIFESTS[@]}"

rm -rf "$GEN" "$TARGET/aapt-java" "$TARGET/R.txt"; mkdir -p "$GEN" "$TARGET/aapt-java"
# (aapt writes R.txt only together with -J; its R.java there is not used)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$TARGET/merged/AndroidManifest.xml" \
  -I "$FRAMEWORK_RES" \
  "${RES_ARGS[@]}" \
  -J "$TARGET/aapt-java" --output-text-symbols "$TARGET" \
  -F "$APK"

# R classes: the app's with every symbol, each library's with the symbols of its own R.txt (the ids
# are the same everywhere, taken from the merged R.txt). Equivalent to aapt's --extra-packages but
# far smaller (--extra-packages writes the full R, ~2 MB, for every package).
AWK="$BASEDIR/src/build/rtxt2java.awk"
write_r() { # package, [lib R.txt]
  local out="$GEN/${1//.//}/R.java"; mkdir -p "$(dirname "$out")"
  awk -v pkg="$1" -f "$AWK" "$TARGET/R.txt" ${2:+"$2"} > "$out"
}
write_r "$APP_PACKAGE"
declare -A DONE=()
for entry in "${PKGS[@]}"; do
  pkg=${entry%%=*}; rtxt=${entry#*=}
  if [ -n "${DONE[$pkg]:-}" ]; then  # two AARs with one package: merge their R.txt
    cat "${DONE[$pkg]}" "$rtxt" > "$TARGET/R-$pkg.txt"; rtxt="$TARGET/R-$pkg.txt"
  fi
  DONE[$pkg]=$rtxt
  write_r "$pkg" "$rtxt"
done

mkdir -p "$TARGET/test-classes/com/android/tools"
cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$TARGET/merged/AndroidManifest.xml
android_resource_apk=$APK
android_custom_package=$APP_PACKAGE
PROPS
