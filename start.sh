#!/usr/bin/env bash
# Starts the app under Robolectric and plays its JavaScript side: one line a call, read from the
# file named as the first argument, or from standard input. See the README.
set -euo pipefail
cd "$(dirname "$0")"
# Builds unless the build is newer than every source.
if [ ! -f target/classpath.txt ] || [ -n "$(find pom.xml build src stubs -newer target/classpath.txt -print -quit)" ]; then
  mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test </dev/null >&2
  touch target/classpath.txt
fi
exec java ${START_OPTS:-} -Drobolectric.usePreinstrumentedJars=false -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" com.altazo.eight.Start "$@"
