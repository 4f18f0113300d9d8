package com.teldara;

/**
 * Entity of the local table DYNAMIC_TABLE (only its key: nothing reads other columns).
 */
public class dynamicTable {

	private Long id;

	public dynamicTable() {
	}

	public dynamicTable(Long id) {
		this.id = id;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}
}
