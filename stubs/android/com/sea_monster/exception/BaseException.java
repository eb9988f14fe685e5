// Stand-in for the sea_monster network library's BaseException (bundled with the old RongCloud IMKit).
package com.sea_monster.exception;

public class BaseException extends Exception {
}
