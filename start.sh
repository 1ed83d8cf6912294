#!/bin/sh
# Builds the app, starts the API stand-in and runs the launcher activity under Robolectric,
# pointed at the stand-in; the screen it shows is written to target/screen.png.
set -e
cd "$(dirname "$0")"
mvn -q -B test -Dtest=LauncherTest
echo "Screen written to target/screen.png"
