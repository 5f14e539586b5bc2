#!/usr/bin/env bash
# Copies src/main/java less the files listed in build/excluded-sources.txt (files that don't compile yet)
# to target/generated-sources/app, the source root that kotlinc and javac read (EXCLUDED_LIST: another list).
# Unpacks the AARs that maven-dependency-plugin copied to target/aars and runs aapt (v1).
# Usage: bash android-res.sh <project.basedir> <project.build.directory>   (maven-antrun-plugin, generate-sources)
# Env:   ANDROID_FRAMEWORK_RES  framework to link against (default: Debian's API-29 framework-res.apk)
set -euo pipefail
BASE=$1; OUT=$2
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
EXPL=$OUT/aar; GEN=$OUT/generated-sources/r
rm -rf "$EXPL" "$GEN"; mkdir -p "$EXPL" "$GEN" "$OUT/classes" "$OUT/test-classes/com/android/tools"

APP=$OUT/generated-sources/app; rm -rf "$APP"; mkdir -p "$APP"
(cd "$BASE/src/main/java" && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||' \
  | { grep -vxF -f <(grep -v '^#' "${EXCLUDED_LIST:-$BASE/build/excluded-sources.txt}" | sed '/^$/d') || true; } \
  | xargs -r -d '\n' cp --parents -t "$APP")

# AAR res is written for aapt2; rewrite what aapt 1 rejects.
fix_res() {
  find "$1" -path '*/values*' -name '*.xml' -exec perl -pi -e '
    s{<id\s+name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;                        # <id name=x/>
    s{<attr\s+(?:format="[^"]*"\s+)?name="(android:[^"]+)"(?:\s+format="[^"]*")?}{<attr name="$1"}g;  # format= on android: attrs
    s{<dimen\s+name="([^"]+)">([^<]*%)</dimen>}{<item name="$1" type="dimen">$2</item>}g' {} +  # 30% dimens
  find "$1" -name '*.xml' ! -path '*/values*' -exec perl -pi -e 's{"\@id/}{"\@+id/}g' {} +  # forward @id/ refs
  perl - "$1" <<'PERL'                                                                      # inline <macro>s
use File::Find; my ($dir, %m, @f) = ($ARGV[0]);
find(sub { push @f, $File::Find::name if /\.xml$/ }, $dir);
for (@f) { local $/; open my $h, "<", $_; my $s = <$h>; $m{$1} = $2 while $s =~ m{<macro\s+name="([^"]+)"\s*>(.*?)</macro>}gs }
exit 0 unless %m;
for my $f (@f) { local $/; open my $h, "<", $f; my $s = <$h>; my $o = $s;
  $s =~ s{\s*<macro\s+name="[^"]+"\s*>.*?</macro>}{}gs;
  for (1..3) { $s =~ s{\@macro/([\w.]+)}{exists $m{$1} ? $m{$1} : "\@macro/$1"}ge }
  if ($s ne $o) { open my $w, ">", $f; print $w $s } }
PERL
}

res=(-S "$BASE/src/main/res"); pkgs=()
for aar in "$OUT"/aars/*.aar; do
  d=$EXPL/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do            # AAR classes -> target/classes
    [ -f "$j" ] && unzip -q -o "$j" -d "$OUT/classes"
  done
  if [ -d "$d/res" ]; then fix_res "$d/res"; res+=(-S "$d/res"); fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
  [ -n "$pkg" ] && { [ -s "$d/R.txt" ] || [ -d "$d/res" ]; } && pkgs+=("$pkg")
done
assets=(); [ -d "$BASE/src/main/assets" ] && assets=(-A "$BASE/src/main/assets")

# app res first (wins over AAR res), one -S per AAR
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" -I "$FRAMEWORK" "${res[@]}" "${assets[@]}" \
  -J "$GEN" -F "$OUT/resources.ap_"

# Library R classes = empty subclasses of the app's R inner classes: the JVM (and javac/kotlinc) resolve
# static fields through the superclass. Same effect as aapt --extra-packages, without one full R copy per library.
pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$BASE/src/main/AndroidManifest.xml" | head -n1)
appR=$GEN/${pkg//.//}/R.java
sed -i 's/public static final class /public static class /' "$appR"
inner=$(sed -n 's/^ *public static class \([a-z]*\) {.*/\1/p' "$appR")
for p in $(printf '%s\n' "${pkgs[@]}" | sort -u); do
  [ "$p" = "$pkg" ] && continue
  mkdir -p "$GEN/${p//.//}"
  { echo "package $p;"; echo "public final class R {"
    for c in $inner; do echo "  public static class $c extends $pkg.R.$c {}"; done
    echo "}"; } > "$GEN/${p//.//}/R.java"
done

# Robolectric (4.18.1) reads this from the test class path
cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$OUT/resources.ap_
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_custom_package=$pkg
PROPS
