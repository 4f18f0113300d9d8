package com.teldara;

/**
 * Entity of the local table USER_INFO_TABLE (only its key: nothing reads other columns).
 */
public class userInfoTable {

	private Long id;

	public userInfoTable() {
	}

	public userInfoTable(Long id) {
		this.id = id;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}
}
