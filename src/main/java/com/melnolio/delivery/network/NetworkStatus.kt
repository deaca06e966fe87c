/*
 * Three-state reachability value that keeps Unknown apart from NotReachable.
 */
package com.melnolio.delivery.network

enum class NetworkStatus { Unknown, NotReachable, Reachable }
