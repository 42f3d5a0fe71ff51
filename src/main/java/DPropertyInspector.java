/**
 * Inspector with IDInspector's single method, OnPropertyChanged, which ignores the subscript it
 * receives.
 */
class DPropertyInspector
{
	public void OnPropertyChanged(int nSubScript)
	{
	}
}
