/*
 * Keeps one static synchronized map from id to PublisherControllor, reached through a lazily
 * created singleton. Controllers are stored under their own getId, so adding a second controller
 * with the same id replaces the first. PublisherControllor removes itself from here when it is
 * destroyed.
 */
package com.selmeno.tiantianke.chat.publish_queue;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class PublishService {

	private static Map<Long, PublisherControllor> publisherControllorContainer = Collections.synchronizedMap(new HashMap<Long, PublisherControllor>());
	private static PublishService instance;
	private PublishService() {
		
	}
	
	public static synchronized PublishService getInstance() {
		if (instance == null) {
			instance = new PublishService();
		}
		return instance;
	}
	
	public boolean isHave(long id) {
		return publisherControllorContainer.containsKey(id);
	}
	
	public PublisherControllor getPublisherControllor(long id) {
		return publisherControllorContainer.get(id);
	}
	
	/**
	 * 把PublisherControllor实例放到map集合中
	 * @param item
	 */
	public void addPublisherControllor(PublisherControllor item) {
		publisherControllorContainer.put(item.getId(), item);
	}
	
	public void removePublisherControllor(long id) {
		publisherControllorContainer.remove(id);
	}
}
