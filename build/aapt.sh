#!/usr/bin/env bash
# Android resources + AAR dependencies for a plain Maven build, with Debian's aapt (v1).
# Run by exec-maven-plugin in generate-sources (after dependency:build-classpath listed the AARs):
#   aapt.sh <project basedir> <build dir> <packages whose R.java is hand-written, ':'-separated>
# Needs: apt-get install aapt android-framework-res unzip
#
# 1. unzips every AAR; its classes.jar (and libs/*.jar) go into target/classes
#    (test-only AARs, e.g. Robolectric's androidx.test:monitor, into target/test-classes);
# 2. compiles src/main/res + AndroidManifest.xml + every AAR's res/ into target/resources.ap_;
# 3. writes R.java for every AAR package (an AAR's classes.jar has no R class) into
#    target/generated-sources/aapt-r, skipping the packages that already have a hand-written R.
set -euo pipefail

BASE=$1
OUT=$2
OWN_R_PACKAGES=${3:-}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
WORK=$OUT/aapt
GEN=$OUT/generated-sources/aapt-r

# Framework attributes newer than the Android 10 framework-res.apk that aapt links against,
# with their real ids (from android.R.attr of android-all 15, API 35: javap -constants).
# androidx.core >= 1.7 declares <attr name="android:lStar"/> (API 31) in a declare-styleable.
NEW_FRAMEWORK_ATTRS="lStar=0x01010647"

command -v aapt >/dev/null || { echo "aapt.sh: aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "aapt.sh: $FRAMEWORK_RES missing: apt-get install android-framework-res" >&2; exit 1; }

rm -rf "$WORK" "$GEN"
mkdir -p "$WORK/aars" "$WORK/r" "$WORK/compat-res/values" "$GEN" "$OUT/classes" "$OUT/test-classes"

# --- 1. unzip AARs (list files come from maven-dependency-plugin build-classpath, in Maven's order)
RES_ARGS=()
AAR_ASSETS=()
PACKAGES=()
declare -A PKG_RTXT
unpack() { # <list file> <classes dir> <collect res: yes|no>
  local list=$1 dest=$2 collect=$3 aar name dir jar pkg
  [ -s "$list" ] || return 0
  for aar in $(tr ':' ' ' < "$list"); do
    name=$(basename "$aar" .aar)
    dir=$WORK/aars/$name
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$dest"; fi
    done
    if [ "$collect" != yes ]; then continue; fi
    if [ -d "$dir/res" ] && [ -n "$(find "$dir/res" -type f -print -quit)" ]; then
      RES_ARGS+=(-S "$dir/res")
    fi
    # AAR assets (Audience Network's audience_network.dex, Fyber's HTML templates) go into the .ap_ too
    if [ -d "$dir/assets" ] && [ -n "$(find "$dir/assets" -type f -print -quit)" ]; then
      AAR_ASSETS+=(-A "$dir/assets")
    fi
    # an AAR whose R.txt is empty has no resources and its classes use no R
    if [ -s "$dir/R.txt" ]; then
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
      [ -n "$pkg" ] || continue
      PACKAGES+=("$pkg")
      PKG_RTXT[$pkg]="${PKG_RTXT[$pkg]:-} $dir/R.txt"
    fi
  done
}
unpack "$OUT/aars/main-aars.txt" "$OUT/classes" yes
unpack "$OUT/aars/test-aars.txt" "$OUT/test-classes" no

# --- 2. make AAR resources (written for aapt2) acceptable to aapt v1
# (grep -r, not find|xargs grep: grep exits 1 for a batch without a match, and pipefail would stop us)
in_values() { find "$WORK/aars" -path '*/res/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E "$@"; }
# a) res dirs for API levels above framework-res.apk (29) may point at framework resources it lacks
#    (material >= 1.6 values-v31: @android:color/system_neutral1_1000): drop them, the base dirs stay
find "$WORK/aars" -mindepth 3 -maxdepth 3 -path '*/res/*' -type d -regextype posix-extended \
  -regex '.*-v(3[0-9]|[4-9][0-9])(-.*)?' -exec rm -rf {} +
# b) <id name="x"/> is aapt2 shorthand; aapt v1 wants <item type="id" name="x"/>
in_values 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g'
# c) <attr format=".." name="android:x"/> in a declare-styleable (constraintlayout) re-defines a framework
#    attr for aapt v1 ("Attribute "android:alpha" has already been defined"): drop the format
in_values -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
          -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g'
# d) <dimen name="x">30%</dimen>: aapt v1 allows no fraction in <dimen> ("Fraction types not allowed")
in_values 's#<dimen name="([^"]+)">([-0-9.]+%p?)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g'
# e) aapt v1 rejects @id/x when x is only defined by an @+id/x later in the file, or in another file
#    (material 1.4-1.6 layouts: "No resource found that matches the given name"): declare every id
#    that AAR res reference with @id/ as a values id
{ grep -rhoE --include='*.xml' '"@id/[A-Za-z0-9_.]+"' "$WORK/aars" || true; } \
  | sed 's#"@id/\(.*\)"#\1#' | sort -u \
  | awk 'BEGIN { print "<resources>" } { printf "  <item type=\"id\" name=\"%s\"/>\n", $0 } END { print "</resources>" }' \
  > "$WORK/compat-res/values/compat_ids.xml"
# f) <macro name="x">v</macro> (aapt2; material >= 1.9): aapt v1 has no macros ("Found tag macro where
#    item is expected"): inline every @macro/x reference with its value, then drop the definitions
{ grep -rhoE --include='*.xml' '<macro name="[^"]+">[^<]*</macro>' "$WORK/aars" || true; } \
  | sed -E 's#<macro name="([^"]+)">([^<]*)</macro>#s|@macro/\1\\b|\2|g#' > "$WORK/macros.sed"
if [ -s "$WORK/macros.sed" ]; then
  grep -rlZ --include='*.xml' '@macro/' "$WORK/aars" | xargs -0 -r sed -i -f "$WORK/macros.sed"
  in_values 's#<macro name="[^"]+">[^<]*</macro>##g'
fi
# android:<newattr> in a declare-styleable -> app attr placeholder, patched back into R below
for entry in $NEW_FRAMEWORK_ATTRS; do
  attr=${entry%%=*}
  in_values "s#<attr name=\"android:$attr\"[[:space:]]*/>#<attr name=\"android_${attr}_aaptcompat\"/>#g"
  echo "<resources><attr name=\"android_${attr}_aaptcompat\" format=\"float\"/></resources>" \
    > "$WORK/compat-res/values/compat_${attr}.xml"
done

# --- 3. aapt: app res first (it wins), then the AARs' res in Maven's dependency order
ASSETS=()
[ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")
ASSETS+=("${AAR_ASSETS[@]}")   # aapt v1 takes several -A
# the tests' assets (an image the game shares): this .ap_ is only what Robolectric reads
[ -d "$BASE/src/test/assets" ] && ASSETS+=(-A "$BASE/src/test/assets")
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" "${RES_ARGS[@]}" -S "$WORK/compat-res" \
  "${ASSETS[@]}" \
  -I "$FRAMEWORK_RES" \
  -J "$WORK/r" --output-text-symbols "$WORK" \
  -F "$OUT/resources.ap_"

# --- 4. put the real framework ids back in place of the placeholders (R.txt of the whole app)
for entry in $NEW_FRAMEWORK_ATTRS; do
  attr=${entry%%=*} id=${entry#*=}
  placeholder=$(awk -v n="android_${attr}_aaptcompat" '$2 == "attr" && $3 == n { print $4 }' "$WORK/R.txt")
  [ -n "$placeholder" ] || continue
  sed -i -e "s/$placeholder/$id/g" -e "s/_android_${attr}_aaptcompat /_android_${attr} /" "$WORK/R.txt"
done

# --- 5. one R.java per AAR package, with that AAR's symbols (its R.txt) and the app's final ids,
# as the Android Gradle plugin does; the packages with a hand-written R are skipped.
# (Symbols of an AAR's R.txt that are not in the app's table are left out: e.g. transition 1.4.1
# lists 56 symbols of libraries it was built against that this app does not have.)
n=0
for pkg in $(printf '%s\n' "${PACKAGES[@]}" | sort -u); do
  case ":$OWN_R_PACKAGES:" in *":$pkg:"*) continue ;; esac
  rel=${pkg//.//}
  mkdir -p "$GEN/$rel"
  awk -v pkg="$pkg" '
    FNR == NR { key = $2 " " $3; v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); val[key] = v; jt[key] = $1; next }
    { key = $2 " " $3 }
    !(key in val) || (key in done) { next }
    { done[key] = 1; if (!($2 in body)) order[++nt] = $2
      body[$2] = body[$2] "        public static final " jt[key] " " $3 " = " val[key] ";\n" }
    END { print "package " pkg ";\n\n/** Generated by build/aapt.sh. */\npublic final class R {"
          for (i = 1; i <= nt; i++) printf "    public static final class %s {\n%s    }\n", order[i], body[order[i]]
          print "}" }
  ' "$WORK/R.txt" ${PKG_RTXT[$pkg]} > "$GEN/$rel/R.java"
  n=$((n + 1))
done
echo "aapt.sh: $OUT/resources.ap_ ($(( ${#RES_ARGS[@]} / 2 )) AAR res dirs), R.java for $n AAR packages"
