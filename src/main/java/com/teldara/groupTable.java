package com.teldara;

/**
 * Entity of the local table GROUP_TABLE (only its key: nothing reads other columns).
 */
public class groupTable {

	private Long id;

	public groupTable() {
	}

	public groupTable(Long id) {
		this.id = id;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}
}
