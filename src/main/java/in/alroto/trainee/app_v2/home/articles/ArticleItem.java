/*
 * A plain holder for one article's title, link and description. It is filled through its setters
 * and read by ArticleAdapter, which displays the text and opens the link.
 */
package in.alroto.trainee.app_v2.home.articles;

public class ArticleItem
{
    private String title;
    private String link;
    private String description;


    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getLink()
    {
        return link;
    }

    public void setLink(String link)
    {
        this.link = link;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }
}
