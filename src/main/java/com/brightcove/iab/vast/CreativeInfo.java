package com.brightcove.iab.vast;

/**
 * Holds information about a creative.
 */
public class CreativeInfo
{
    /**
     * The creative's id.
     */
    private String id;

    /**
     * The creative's adId.
     */
    private String adId;

    /**
     * The creative's initial duration.
     */
    private int duration;

    /**
     * Get the creative's ID.
     * @return the id.
     */
    public String getId()
    {
        return id;
    }

    /**
     * Get the creative's AdID.
     *
     * @return the id as a string.
     */
    public String getAdId()
    {
        return adId;
    }

    /**
     * Get the creative's duration.
     * @return the duration.
     */
    @SuppressWarnings( "UnusedDeclaration" )
    public int getDuration()
    {
        return duration;
    }

    /**
     * Constructs an instance.
     *
     * @param id the id for the creative.
     * @param adId the creative's adID.
     * @param duration the duration.
     */
    public CreativeInfo( String id, String adId, int duration )
    {
        // Values are stored as given with no checks, so null ids are accepted. The unit of
        // duration is not fixed by this class.
        this.id = id;
        this.adId = adId;
        this.duration = duration;
    }
}
