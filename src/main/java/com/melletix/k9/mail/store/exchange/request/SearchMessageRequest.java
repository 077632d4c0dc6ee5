/*
 * Search criteria for messages. A request can be filled through its setters or created once
 * through the nested Builder. The private constructor copies each builder field into the new
 * object, so changing the builder afterwards does not alter a request that was already built. Text
 * filters and the start and end bounds are strings. The attachment, read and flag filters are
 * boxed Integers, so they can be left null, and paging uses an int page number and page size.
 */
package com.melletix.k9.mail.store.exchange.request;

/**
 * 搜索对应的请求参数
 */
public class SearchMessageRequest {

	private String body;
	private String end;
	private String folderId;
	/**
	 * Boxed so a request can carry no attachment filter at all.
	 */
	private Integer hasAttachments;
	/**
	 * isRead and flag have no getters or setters on this class; they are set only from the builder
	 * in the constructor.
	 */
	private Integer isRead;
	private Integer flag;
	/**
	 * The builder constructor clamps this to 0 or more, but setPageNo here stores any value,
	 * including negatives.
	 */
	private int pageNo;
	private int pageSize;
	private String sender;
	private String start;
	private String subject;
	private String toRecipients;

	/**
	 * Creates a builder for {@link SearchMessageRequest}
	 */
	public static Builder newBuilder() {
		// Each call returns a new builder whose fields are all null or 0.
		return new Builder();
	}

	public String getBody() {
		return body;
	}

	public String getEnd() {
		return end;
	}

	public String getFolderId() {
		return folderId;
	}

	public Integer getHasAttachments() {
		return hasAttachments;
	}

	public int getPageNo() {
		return pageNo;
	}

	public int getPageSize() {
		return pageSize;
	}

	public String getSender() {
		return sender;
	}

	public String getStart() {
		return start;
	}

	public String getSubject() {
		return subject;
	}

	public String getToRecipients() {
		return toRecipients;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setEnd(String end) {
		this.end = end;
	}

	public void setFolderId(String folderId) {
		this.folderId = folderId;
	}

	public void setHasAttachments(Integer hasAttachments) {
		this.hasAttachments = hasAttachments;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setToRecipients(String toRecipients) {
		this.toRecipients = toRecipients;
	}

	/**
	 * A builder for {@link SearchMessageRequest}
	 */
	public static final class Builder {
		/**
		 * Mirrors the request's fields. The request constructor reads them directly, so adding a
		 * field means updating both classes and that constructor.
		 */
		private String body;
		private String end;
		private Integer flag;
		private String folderId;
		private Integer hasAttachments;
		private Integer isRead;
		private int pageNo;
		private int pageSize;
		private String sender;
		private String start;
		private String subject;
		private String toRecipients;

		/**
		 * Private, so newBuilder is the only way to create a builder.
		 */
		private Builder() {
		}

		/**
		 * Calling this several times yields independent requests built from the builder's current
		 * values.
		 */
		public SearchMessageRequest build() {
			return new SearchMessageRequest(this);
		}

		public Builder setBody(String body) {
			this.body = body;
			return this;
		}

		public Builder setEnd(String end) {
			this.end = end;
			return this;
		}

		public Builder setFlag(Integer flag) {
			this.flag = flag;
			return this;
		}

		public Builder setFolderId(String folderId) {
			this.folderId = folderId;
			return this;
		}

		public Builder setHasAttachments(Integer hasAttachments) {
			this.hasAttachments = hasAttachments;
			return this;
		}

		public Builder setIsRead(Integer isRead) {
			this.isRead = isRead;
			return this;
		}

		public Builder setPageNo(int pageNo) {
			this.pageNo = pageNo;
			return this;
		}

		public Builder setPageSize(int pageSize) {
			this.pageSize = pageSize;
			return this;
		}

		public Builder setSender(String sender) {
			this.sender = sender;
			return this;
		}

		public Builder setStart(String start) {
			this.start = start;
			return this;
		}

		public Builder setSubject(String subject) {
			this.subject = subject;
			return this;
		}

		public Builder setToRecipients(String toRecipients) {
			this.toRecipients = toRecipients;
			return this;
		}
	}

	/**
	 * Copies fields through the public setters where they exist, and assigns the rest directly.
	 */
	private SearchMessageRequest(Builder builder) {
		setStart(builder.start);
		setEnd(builder.end);
		setPageSize(builder.pageSize);
		setFolderId(builder.folderId);
		setBody(builder.body);
		setHasAttachments(builder.hasAttachments);
		setSender(builder.sender);
		setToRecipients(builder.toRecipients);
		// Assigned directly because the class offers no setter for isRead or flag.
		isRead = builder.isRead;
		setSubject(builder.subject);
		flag = builder.flag;
		pageNo = builder.pageNo;
		// A negative page number is clamped. For example, setPageNo(-3) on the builder produces
		// pageNo 0. pageSize is copied without any such check.
		if (pageNo < 0) {
			pageNo = 0;
		}
	}
}
