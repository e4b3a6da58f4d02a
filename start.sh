#!/usr/bin/env bash
# Builds the app and starts it under Robolectric; the game's calls are read from standard input
# (see README.md).
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q -DskipTests test-compile dependency:build-classpath -Dmdep.includeScope=test \
    -Dmdep.outputFile=target/start-classpath.txt </dev/null >&2
exec java -cp "$(cat target/start-classpath.txt):target/classes:target/test-classes:target/monitor/classes.jar" \
    -Drobolectric.usePreinstrumentedJars=false com.quasanix.twgp.StartApp
