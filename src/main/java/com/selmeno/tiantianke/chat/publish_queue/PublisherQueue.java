/*
 * A singly linked FIFO with a sentinel head node. put notifies the listener at once according to
 * the queue type, so the listener normally polls the element just added. put and poll share the
 * instance lock, while size and destory do not take it.
 */
package com.selmeno.tiantianke.chat.publish_queue;

/**
 * 
 * 发布消息的队列类
 * 
 * 
 */
public class PublisherQueue<E> {
	private Node<E> head;
	private Node<E> last;
	private int size;
	private int type;
	IPublisherListener listener;
	
	public PublisherQueue(int type,IPublisherListener listener) {
		head = last = new Node<E>(null);
		this.type = type;
		this.listener = listener;
	}
	
	public int size() {
		return size;
	}
	
	/**
	 * 进入队列
	 * @param e
	 */
	public synchronized void put(E e) {
		Node<E> node = new Node<E>(e);
		enqueue(node);
		switch (this.type) {
		case IPublisherListener.TEXT_DATA_TYPE:  //文本数据
			listener.textDataNotify();
			break;
		case IPublisherListener.VIDEO_DATA_TYPE: //视频数据
			listener.voiceDataNotify();
			break;
		case IPublisherListener.IMAGE_DATA_TYPE: //图片数据
			listener.imageDataNotify();
			break;
		default:
			break;
		}
	}
	
	public synchronized E poll() {
		if (size < 1) {
			return null;
		} else {
			return dequeue();
		}
	}
	
	/**
	 * 节点入队
	 * @param node
	 */
	private void enqueue(Node<E> node) {
		last.next = node;
		last = node;
		size++;
	}
	
	/**
	 * 队首出队
	 */
	private E dequeue() {
		// The old sentinel is pointed at itself, and the first real node becomes the new sentinel
		// with its item cleared. For example, with items A and B, dequeue returns A and head is
		// then the emptied A node.
		Node<E> h = head;
		Node<E> first = h.next;
		h.next = h;
		head = first;
		E x = first.item;
		first.item = null;
		size--;
		return x;
	}
	
	public void destory() {
		while (size > 0) {
			dequeue();
		}
		head = null;
		last = null;
		listener = null;
	}
	
	static class Node<E> {
		E item;
		Node<E> next;
		
		Node (E x) {
			item = x;
		}
	}

}
