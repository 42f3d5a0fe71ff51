interface IAssetContext
{
	/**
	 * Pass one of these as nContext to the asset location lookups.
	 */
	final int  Local = 0;
	final int  Preview = 1;  // Preview or Test
	
}
