/*
 * Plain holder that NewsParser fills with the raw text of an item's tags; pubDate stays an
 * unparsed string, and a tag missing from the item leaves its field null.
 */
package net.elrifen.whmacau.classes;

/**
 * One item of an RSS news feed.
 */
public class News {

	private String title;
	private String link;
	private String pubDate;
	private String description;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getPubDate() {
		return pubDate;
	}

	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
