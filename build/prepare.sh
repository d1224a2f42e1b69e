#!/usr/bin/env bash
# Android part of the Maven build (generate-sources): unpacks the AARs and apklibs that
# maven-dependency-plugin copied to target/libs, links the app's and the libraries' resources
# with Debian's aapt2 into R classes and the resource package, and writes the
# test_config.properties through which Robolectric loads that package.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
L=$T/libs
FW=/usr/share/android-framework-res/framework-res.apk
# R's ids are inlined into the classes and the tests, so every build compiles both anew
rm -rf $T/classes $T/test-classes $T/r-app $T/aar $T/apklib $T/res-flat $T/generated-sources/r $T/generated-sources/apklib $T/test-libs
mkdir -p $T/classes $T/aar $T/apklib $T/res-flat $T/generated-sources/r $T/generated-sources/apklib $T/test-libs \
	$T/test-classes/com/android/tools

# AARs: classes.jar onto the class path (androidx.test ones onto the test class path only)
for aar in $L/*.aar; do
	n=$(basename "$aar" .aar)
	unzip -q -o "$aar" -d $T/aar/$n
	case $n in
		androidx.*) unzip -q -o $T/aar/$n/classes.jar -d $T/test-libs ;;
		*) unzip -q -o $T/aar/$n/classes.jar -d $T/classes ;;
	esac
done
rm -rf $T/test-libs/META-INF $T/classes/META-INF

# apklibs: sources and res
for apklib in $L/*.apklib; do
	n=$(basename "$apklib" .apklib)
	unzip -q -o "$apklib" -d $T/apklib/$n
done
PTR=$T/apklib/com.github.chrisbanes.pulltorefresh.library-2.1.1
VPI=$T/apklib/com.viewpagerindicator.library-2.4.1
DTP=$T/aar/com.github.flavienlaurent.datetimepicker.library-0.0.2
PZV=$T/aar/com.github.frank-zhu.pullzoomview-1.0.0
# the AAR's merged values.xml writes its ids as <item type="id">false</item>, which aapt2 refuses
sed -i 's|type="id">false</item>|type="id"/>|' $DTP/res/values/values.xml
# PullToRefresh's extras/ need a sound resource that the apklib does not ship; the app uses none of them
cp -r $PTR/src/. $T/generated-sources/apklib/
rm -rf $T/generated-sources/apklib/com/handmark/pulltorefresh/library/extras

# resources: the libraries', then the app's (the last one given wins)
flat=()
for res in $PTR/res $VPI/res $DTP/res $PZV/res src/main/res; do
	z=$T/res-flat/$(echo "$res" | tr / _).zip
	aapt2 compile --dir "$res" -o "$z"
	flat+=(-R "$z")
done
aapt2 link -I $FW --manifest src/main/AndroidManifest.xml "${flat[@]}" --auto-add-overlay \
	--java $T/generated-sources/r -o $T/resources.ap_ \
	--extra-packages com.handmark.pulltorefresh.library:com.viewpagerindicator:com.fourmob.datetimepicker:com.ecloud.pulltozoomview

# aapt2 writes the permission class too; the first commit's cn/brarafen/ishow/Manifest.java is that class
rm -f $T/generated-sources/r/cn/brarafen/ishow/Manifest.java
# The app's R is compiled here: the compiler's exclusion of the first commit's R.java would drop a
# generated R.java of the same path too. Fresh, R.class is newer than that R.java, so javac takes it.
mkdir -p $T/r-app
mv $T/generated-sources/r/cn/brarafen/ishow/R.java $T/r-app/R.java
javac -nowarn -encoding UTF-8 -d $T/classes $T/r-app/R.java

# ViewPagerIndicator's IcsLinearLayout compiles only against the API 16 jar (android-all hides a
# method of the same name), so its sources are compiled here, against that jar
javac -nowarn -encoding UTF-8 -d $T/classes -cp $L/android-4.1.1.4.jar:$T/classes \
	$(find $VPI/src -name '*.java') $T/generated-sources/r/com/viewpagerindicator/R.java

base=$(pwd)
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$base/$T/resources.ap_
android_custom_package=cn.brarafen.ishow
PROPS
