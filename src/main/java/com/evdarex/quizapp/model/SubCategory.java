/*
 * Plain holder for one subcategory as sent by the server. Every field except previousTimeHere is a
 * String that starts as the empty string, so getters return "" rather than null until a setter
 * stores something else. Time values such as endDate, timeDuration, serverTime and remaining are
 * kept as raw text, and any arithmetic on them is left to the caller.
 */
package com.evdarex.quizapp.model;

public class SubCategory{

   private String subcategoryID= "";
	 private String subcategoryName= "";
	 private String subcategoryPrice= "";
	 private String subcategoryDetails= "";
   /**
    * The only numeric field, a long starting at 0. It is stored and returned unchanged, with no
    * conversion to or from the String time fields.
    */
   private long previousTimeHere = 0;
    private String endDate = "";
    private String  timeDuration = "";

    private String msgBox = "";
    private String serverTime= "";
    /**
     * Stored as text exactly as given; this class does not derive it from endDate or serverTime.
     */
    private String remaining= "";


    public String getRemaining() {
        return remaining;
    }

    public void setRemaining(String remaining) {
        this.remaining = remaining;
    }
    public long getPreviousTimeHere() {
        return previousTimeHere;
    }

    public void setPreviousTimeHere(long previousTimeHere) {
        this.previousTimeHere = previousTimeHere;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getTimeDuration() {
        return timeDuration;
    }

    public void setTimeDuration(String timeDuration) {
        this.timeDuration = timeDuration;
    }

    //Set/Get msgBox
    public String getMsgBox() {
        return msgBox;
    }

    public void setMsgBox(String msgBox) {
        this.msgBox = msgBox;
    }

    //Set/Get serverTime
    public String getServerTime() {
        return serverTime;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }




	public String getSubcategoryID() {
		return subcategoryID;
	}

	public void setSubcategoryID(String subcategoryID) {
		this.subcategoryID = subcategoryID;
	}

	public String getSubcategoryName() {
		return subcategoryName;
	}

	public void setSubcategoryName(String subcategoryName) {
		this.subcategoryName = subcategoryName;
	}

	
	 public String getSubcategoryPrice() {
		return subcategoryPrice;
	}

	public void setSubcategoryPrice(String subcategoryPrice) {
		this.subcategoryPrice = subcategoryPrice;
	}

	public String getSubcategoryDetails() {
		return subcategoryDetails;
	}

	public void setSubcategoryDetails(String subcategoryDetails) {
		this.subcategoryDetails = subcategoryDetails;
	}
	


		/**
		 * Concatenates the fields into one bracketed line; a field set to null prints as "null".
		 */
		@Override
	public String toString() {
		return "SubCategory [subcategoryID=" + subcategoryID
				+ ", subcategoryName=" + subcategoryName
				+ ", subcategoryPrice=" + subcategoryPrice
				+ ", subcategoryDetails=" + subcategoryDetails
				+ ", previousTimeHere=" + previousTimeHere + ", endDate="
				+ endDate + ", timeDuration=" + timeDuration 
				+ ", msgBox=" + msgBox
				+ ", serverTime=" + serverTime + "]";
	}

		
}
