#!/bin/bash
# Starts the program: the stub shop server (stubs/server), then the launcher intent under
# Robolectric (src/test/java/com/jallatec/hfco2o/Launch.java), printing the screen reached and its texts.
set -e
cd "$(dirname "$0")"
port=${PORT:-8089}
mkdir -p target/stubs
javac -d target/stubs $(find stubs/server -name '*.java')
java -cp target/stubs shopstub.ShopServer "$port" > target/stub-server.log 2>&1 &
trap 'kill $!' EXIT
mvn -B -q test -DbuildDir=target -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false -Dhfco2o.server=http://127.0.0.1:$port
