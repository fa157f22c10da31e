#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aars/{main,test}: each into
# target/aars/<group.artifact>/, its classes.jar and libs/*.jar into target/classes (main) or
# target/test-classes (test-only ones); then compiles src/main/res with the five AARs that have
# resources into R classes and target/resources.ap_ with Debian's aapt.
set -euo pipefail
T=target
A=$T/aars
unpack() { # aar, classes folder
  local name dir jar
  name=$(basename "$1" .aar)
  dir=$A/$name
  rm -rf "$dir" && mkdir -p "$dir" "$2"
  (cd "$dir" && jar xf "$OLDPWD/$1")
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && (cd "$2" && jar xf "$OLDPWD/$jar" && rm -rf META-INF)
  done
  return 0
}
for aar in $A/main/*.aar; do unpack "$aar" $T/classes; done
for aar in $A/test/*.aar; do unpack "$aar" $T/test-classes; done
mkdir -p $T/generated-sources/r
res=(-S src/main/res)
for lib in appcompat-v7 recyclerview-v7 cardview-v7 coordinatorlayout support-compat; do
  res+=(-S "$A/com.android.support.$lib/res")
done
aapt package -f -m --auto-add-overlay --min-sdk-version 21 --target-sdk-version 34 \
  -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
  --extra-packages android.support.v7.appcompat:android.support.v7.recyclerview:android.support.v7.cardview:android.support.coordinatorlayout:android.support.compat \
  -J $T/generated-sources/r -F $T/resources.ap_
