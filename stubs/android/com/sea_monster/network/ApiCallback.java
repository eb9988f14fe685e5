// Stand-in for the sea_monster network library's request callback (bundled with the old RongCloud IMKit).
package com.sea_monster.network;

import com.sea_monster.exception.BaseException;

public interface ApiCallback<T> {
	void onComplete(AbstractHttpRequest<T> request, T obj);

	void onFailure(AbstractHttpRequest<T> request, BaseException e);
}
