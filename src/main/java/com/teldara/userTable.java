package com.teldara;

/**
 * Entity of the local table USER_TABLE (only its key: nothing reads other columns).
 */
public class userTable {

	private Long id;

	public userTable() {
	}

	public userTable(Long id) {
		this.id = id;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}
}
