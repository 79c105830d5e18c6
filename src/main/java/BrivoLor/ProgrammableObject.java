package BrivoLor;

/**
 * An object holding a programmable key defining sequence.
 *
 */
public interface ProgrammableObject{
	/*
	 * Clear DefiningSeq[] and its size
	 */
	public void clearContent();
	/**
	 * Reset DefiningSeq[] to 0
	 */
	public void resetDefSeq();
	/** 
 	 * Remove the last defined key(s)
	 * 
	 */
	public void removeLastContent();
	/**
	 * As ProgObjCls uses it, the low byte is the key and bit 0x100 marks a break.
	 */
	public void addContent(String carr, short type);
	public String getContent();
	public String getName();
	public int getContentSize();
	public int getDefSeqLimit();
	public PrankConfigMain getMainfrm();
	/**
	 * The sequence is zero-terminated; the first 0 ends it.
	 */
	public short[] getDefSeqByteArray();
	public void setDefSeqByteArray(short[] defseq);
	public String makeContent();
	public String makeContent(boolean showBreak);

}
