package com.teldara;

/**
 * Entity of the local table GROUP__USER (only its key: nothing reads other columns).
 */
public class group_User {

	private Long id;

	public group_User() {
	}

	public group_User(Long id) {
		this.id = id;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}
}
