package com.teldara;

/**
 * Entity of the local table ACCOUNT (only its key: nothing reads other columns).
 */
public class Account {

	private Long id;

	public Account() {
	}

	public Account(Long id) {
		this.id = id;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}
}
