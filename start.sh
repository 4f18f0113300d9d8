#!/bin/sh
# Starts the program: the backend replacement, the chat server, then the launcher under Robolectric.
# Usage: ./start.sh [UID:PASSWORD [SECONDS]]   e.g. ./start.sh 10002:123456
exec mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false \
	-Dttk.account="${1:-}" -Dttk.seconds="${2:-20}"
