// Stand-in for the sea_monster network library's request type (bundled with the old RongCloud IMKit).
package com.sea_monster.network;

public abstract class AbstractHttpRequest<T> {
}
