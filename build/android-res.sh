#!/bin/bash
# Run by Maven (exec-maven-plugin, generate-sources) after maven-dependency-plugin has
# copied the AARs into target/aar/main (compile/runtime scope) and target/aar/test.
#  0. build/public_ids.py keeps the ids of R.java/R.2.java in src/main/res/values/public.xml
#  1. unpack each AAR; its classes.jar and libs/*.jar go into target/classes (test: target/test-classes)
#  2. rewrite the AAPT2-only syntax of library res so Debian's aapt (v1) takes it
#  3. aapt: app res + every library's res -> R.java for the app, each library package and the
#     stand-ins' packages; javac puts the R classes in target/classes (the source tree's own
#     R.java stays out of the compile); and target/resources.apk
#  4. com/android/tools/test_config.properties tells Robolectric where apk and manifest are
# OUT=dir puts R classes and apk elsewhere (build/check.sh); the AARs are still read from target/aar.
set -euo pipefail
cd "${1:?usage: android-res.sh BASEDIR}"
T=target O=${OUT:-target} FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
API=$(aapt dump badging "$FW" | sed -n "s/^sdkVersion:'\([0-9]*\)'.*/\1/p")  # 29 on Debian 12
: "${API:?no API level read from $FW}"
GEN=$O/generated-sources/aapt X=$T/aar/unpacked
MANIFEST=src/main/AndroidManifest.xml
# packages whose R the code names, beside the app's and the libraries'
STUB_R="com.brightcove.player com.oguzdev.circularfloatingactionmenu.library"
pkg_of() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; }
APP=$(pkg_of $MANIFEST) STAMP=$O/android-res.done
python3 build/public_ids.py .
if [ -f $STAMP ] && [ -z "$(find pom.xml "$0" build/public_ids.py $MANIFEST src/main/res $(ls -d src/main/assets 2>/dev/null) -newer $STAMP | head -1)" ]; then
  echo "android-res: up to date"; exit 0
fi
rm -rf "$GEN" $STAMP && mkdir -p "$GEN" "$X" $O/classes $O/test-classes/com/android/tools
res=(-S src/main/res) assets=() pkgs=($STUB_R)
if [ -d src/main/assets ]; then assets+=(-A src/main/assets); fi
for scope in main test; do
  out=$T/classes; [ $scope = test ] && out=$T/test-classes
  for aar in $T/aar/$scope/*.aar; do
    [ -f "$aar" ] || continue
    d=$X/$(basename "$aar" .aar)
    if [ "$O" = "$T" ] || [ ! -d "$d" ]; then
    rm -rf "$d" && unzip -qo "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$out"; fi
    done
    # aapt v1 lacks <macro>, <id name>, % in <dimen>, @id forward refs, re-declared formats of
    # android: attrs; API 29 lacks android:lStar. Folders above $API: --max-res-version skips them.
    [ -d "$d/res" ] && API=$API perl -MFile::Find -e '
      my (%t, %m); find(sub { $t{$File::Find::name} = 1 if /\.xml$/ }, $ARGV[0]);
      for my $f (keys %t) { open my $h, "<", $f or die; local $/; $t{$f} = <$h> }
      for (values %t) { $m{$1} = $2 while m{<macro name="([^"]+)">(.*?)</macro>}g }
      for my $f (keys %t) { local $_ = $t{$f};
        s{\s*<macro name="[^"]+">.*?</macro>}{}g;
        s{\@macro/([\w.]+)}{$m{$1} // die "macro $1?"}ge;
        s{"\@id/}{"\@+id/}g unless $f =~ m{/values[^/]*/[^/]+$};
        s{<id name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
        s{<dimen name="([^"]+)">([^<]*%)</dimen>}{<item name="$1" type="dimen">$2</item>}g;
        s{<attr name="android:lStar"\s*/>}{<attr name="android_lStar" format="float"/>}g if $ENV{API} < 31;
        s{<attr (?:format="[^"]*"\s+)?name="(android:[^"]+)"(?:\s+format="[^"]*")?}{<attr name="$1"}g;
        next if $_ eq $t{$f}; open my $h, ">", $f or die; print $h $_ }' "$d/res"
    fi
    if [ -d "$d/assets" ]; then assets+=(-A "$d/assets"); fi
    [ -n "$(ls -A "$d/res" 2>/dev/null)" ] || continue
    res+=(-S "$d/res") && pkgs+=("$(pkg_of "$d/AndroidManifest.xml")")
  done
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vx "$APP" | paste -sd: -)
aapt package -f -m --auto-add-overlay --max-res-version "$API" -I "$FW" -M $MANIFEST \
  "${res[@]}" "${assets[@]}" -J "$GEN" --extra-packages "$extra" -F $O/resources.apk > $O/aapt.log 2>&1 \
  || { grep -v 'libpng warning' $O/aapt.log; exit 1; }
find "$GEN" -name R.java > $O/r-sources.txt
javac -nowarn --release 17 -d $O/classes @$O/r-sources.txt
B=$(pwd)
printf '%s\n' "android_merged_manifest=$B/$MANIFEST" "android_resource_apk=$B/$O/resources.apk" \
  "android_custom_package=$APP" > $O/test-classes/com/android/tools/test_config.properties
touch $STAMP
