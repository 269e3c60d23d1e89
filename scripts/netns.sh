#!/usr/bin/env bash
# The head unit's own host for the mirror tests: network namespace "mirror-hu" joined to this
# host by a veth pair. The phone's end is named "wlanmirror", since PackageSender takes its
# access point address from an interface whose name holds "wlan", and broadcasts to its .255.
set -euo pipefail
ip netns list | grep -qw mirror-hu && exit 0
ip netns add mirror-hu
ip link add wlanmirror type veth peer name hu0
ip link set hu0 netns mirror-hu
ip addr add 10.199.0.1/24 broadcast 10.199.0.255 dev wlanmirror
ip link set wlanmirror up
ip netns exec mirror-hu ip addr add 10.199.0.2/24 broadcast 10.199.0.255 dev hu0
ip netns exec mirror-hu ip link set hu0 up
ip netns exec mirror-hu ip link set lo up
