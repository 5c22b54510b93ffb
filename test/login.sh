#!/usr/bin/env bash
# Logs in through the app as a browser would, against the stand-in for Tumblr in stubs/.
cd "$(dirname "$0")/.."
APP=http://localhost:8080 STUB=http://127.0.0.1:8081 tmp=$(mktemp -d)
java stubs/Tumblr.java 8081 stubs/user.json & stub=$!
mvn -q jetty:run-war -Dtumblr.key=key -Dtumblr.secret=secret -Dtumblr.url=$STUB -Dtumblr.api=$STUB & app=$!
trap 'kill $stub $app; rm -rf "$tmp"' EXIT
for i in $(seq 300); do
	curl -so /dev/null $APP/error.html && curl -so /dev/null $STUB && break
	sleep 1
done
passed=0 failed=0
check() { # NAME TEXT EXPECTED...: passes when TEXT holds every EXPECTED
	local name=$1 text=$2; shift 2
	for expected; do [[ "$text" == *"$expected"* ]] || { failed=$((failed + 1)); echo "FAIL: $name: $text"; return; }; done
	passed=$((passed + 1))
}

check "login ends on welcome" "$(curl -sL -c $tmp/jar -b $tmp/jar $APP/login)" "Welcome, stub-user" "First Stub Blog" "Second Stub Blog"
check "callback with no session" "$(curl -so /dev/null -w '%{redirect_url}' $APP/callback)" /error.html
curl -so /dev/null -c $tmp/jar2 $APP/login
check "callback with a refused verifier" "$(curl -so /dev/null -b $tmp/jar2 -w '%{redirect_url}' "$APP/callback?oauth_verifier=wrong")" /error.html

echo "$passed passed, $failed failed"
[ $failed -eq 0 ]
