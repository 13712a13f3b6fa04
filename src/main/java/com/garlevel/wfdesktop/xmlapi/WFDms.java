/*
 * Wraps document-management server calls as static methods, each of which turns its String
 * arguments into an XML request and passes it, with the caller's HttpSession, to a new DMSImpl
 * instance. The reply is returned as received, except in getDocumentList, which also decompresses
 * it. Each request is built in one local WFInputXml in a fixed order: the call name is opened with
 * the "Input" suffix, then the tags and values are appended, with nested groups opened by
 * appendTagStart and closed by appendTagEnd, then the call name is closed, and only then is
 * toString read. Three helpers build bare XML fragments and never call the server. The class has
 * no fields, so calls share no state here beyond the session the caller supplies.
 */
package com.garlevel.wfdesktop.xmlapi;

import com.garlevel.wfdesktop.dmsinterface.DMSImpl;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;

import java.io.IOException;
import java.util.StringTokenizer;

import javax.servlet.http.HttpSession;

/**
 * Holds only static methods and no fields. Every call creates its own WFInputXml and DMSImpl as
 * locals, so nothing carries over from one call to the next.
 */
public class WFDms {

	/**
	 * Sends NGOAddGlobalIndex with the cabinet, the user id and the existence-check flag at the
	 * top level. The five index attributes are nested in one Index element. The reply of
	 * DMSImpl.AddGlobalIndex is returned unchanged.
	 */
	public static String NGOAddGlobalIndex(HttpSession p_objHttpSession, String p_strCabinetName, String p_strUserDBId,
			String p_strCheckExistenceOnly, String p_strIndexFlag, String p_strIndexLength, String p_strIndexName,
			String p_strIndexType, String p_strIndexValue) {
		// A fresh local builder per call keeps each request's text separate, since the class
		// itself holds nothing between calls.
		WFInputXml objWFInputXML = new WFInputXml();
		objWFInputXML.appendStartCallName("NGOAddGlobalIndex", "Input");
		objWFInputXML.appendTagAndValue("CabinetName", p_strCabinetName);
		objWFInputXML.appendTagAndValue("UserDBId", p_strUserDBId);
		objWFInputXML.appendTagAndValue("CheckExistenceOnly", p_strCheckExistenceOnly);
		// Index has to be opened before its five children and closed after them. If either call is
		// moved, the flag, length, name, type and value end up at the top level of the request
		// instead of inside the group.
		objWFInputXML.appendTagStart("Index");
		objWFInputXML.appendTagAndValue("IndexFlag", p_strIndexFlag);
		objWFInputXML.appendTagAndValue("IndexLength", p_strIndexLength);
		objWFInputXML.appendTagAndValue("IndexName", p_strIndexName);
		objWFInputXML.appendTagAndValue("IndexType", p_strIndexType);
		objWFInputXML.appendTagAndValue("IndexValue", p_strIndexValue);
		objWFInputXML.appendTagEnd("Index");
		objWFInputXML.appendEndCallName("NGOAddGlobalIndex", "Input");
		// The DMSImpl instance lives only for this call. Besides the XML text, the only thing
		// handed on is the caller's session.
		DMSImpl objDmsImpl = new DMSImpl();
		// toString is read only after appendEndCallName has run, so DMSImpl receives the request
		// with its closing call name in place.
		return objDmsImpl.AddGlobalIndex(objWFInputXML.toString(), p_objHttpSession);
	}

	/**
	 * Builds an NGOConnectCabinet request. p_strUserIndex is written as UserName, p_strPassword as
	 * UserPassword and p_strEngineName as UserExist, so callers must pass the values in that
	 * positional order. DMSImpl.Login receives the text together with the session.
	 */
	public static String login(HttpSession p_objHttpSession, String p_strCabinetName, String p_strUserIndex,
			String p_strPassword, String p_strEngineName) {
		WFInputXml objWFInputXML = new WFInputXml();
		objWFInputXML.appendStartCallName("NGOConnectCabinet", "Input");
		objWFInputXML.appendTagAndValue("CabinetName", p_strCabinetName);
		objWFInputXML.appendTagAndValue("UserName", p_strUserIndex);
		objWFInputXML.appendTagAndValue("UserPassword", p_strPassword);
		objWFInputXML.appendTagAndValue("UserExist", p_strEngineName);
		objWFInputXML.appendEndCallName("NGOConnectCabinet", "Input");
		DMSImpl objDmsImpl = new DMSImpl();
		return objDmsImpl.Login(objWFInputXML.toString(), p_objHttpSession);
	}

	/**
	 * Sends NGODeleteFolder with three tags. CabinetName is filled from p_strWorkListName,
	 * UserDBId from p_strUserDBId and FolderIndex from p_strUserIndex. The reply of
	 * DMSImpl.DeleteFolder is returned as is.
	 */
	public static String NGODeleteFolder(HttpSession p_objHttpSession, String p_strCabinetName,
			int p_strContainerIndex, int p_intFilter, String p_strWorkListName, String p_strUserDBId,
			String p_strUserIndex) {
		WFInputXml objWFInputXML = new WFInputXml();
		objWFInputXML.appendStartCallName("NGODeleteFolder", "Input");
		// The CabinetName value comes from the p_strWorkListName argument, so a caller changing
		// what it passes there changes the cabinet the request names.
		objWFInputXML.appendTagAndValue("CabinetName", p_strWorkListName);
		objWFInputXML.appendTagAndValue("UserDBId", p_strUserDBId);
		objWFInputXML.appendTagAndValue("FolderIndex", p_strUserIndex);
		objWFInputXML.appendEndCallName("NGODeleteFolder", "Input");
		DMSImpl objDmsImpl = new DMSImpl();
		return objDmsImpl.DeleteFolder(objWFInputXML.toString(), p_objHttpSession);
	}

	/**
	 * Sends NGOMoveFolder with four tags. CabinetName is filled from p_strWorkListName, then come
	 * the user id, the folder to move and the destination folder. DMSImpl.MoveFolder's reply is
	 * returned directly.
	 */
	public static String NGOMoveFolder(HttpSession p_objHttpSession, String p_strCabinetName,
			int p_strContainerIndex, int p_intFilter, String p_strWorkListName, String p_strUserDBId,
			String p_strFolderIndex, String p_strDesFolderIndex) {
		WFInputXml objWFInputXML = new WFInputXml();
		objWFInputXML.appendStartCallName("NGOMoveFolder", "Input");
		objWFInputXML.appendTagAndValue("CabinetName", p_strWorkListName);
		objWFInputXML.appendTagAndValue("UserDBId", p_strUserDBId);
		objWFInputXML.appendTagAndValue("FolderIndex", p_strFolderIndex);
		// The destination goes under the tag DestFolderIndex, even though the parameter is spelled
		// p_strDesFolderIndex.
		objWFInputXML.appendTagAndValue("DestFolderIndex", p_strDesFolderIndex);
		objWFInputXML.appendEndCallName("NGOMoveFolder", "Input");
		DMSImpl objDmsImpl = new DMSImpl();
		return objDmsImpl.MoveFolder(objWFInputXML.toString(), p_objHttpSession);
	}

	/**
	 * Unlike the other requests here, this one returns a byte array and declares WFException. A
	 * WFException raised while the request is built or sent reaches the caller rather than being
	 * turned into a String reply.
	 */
	public static byte[] getDocument(HttpSession p_objHttpSession, String p_strEngineName, String p_strSessionID,
			String p_strVolumeID, String p_strURL, String p_strPrevVersion, String p_strWorkItemID,
			String p_strMessageID, String p_strIsIndex) throws WFException {
		WFInputXml objWFInputXML = new WFInputXml();
		objWFInputXML.appendStartCallName("GetDocument", "Input");
		// Arguments are placed by position, not by their names. p_strEngineName fills CabinetName
		// and p_strSessionID fills UserDBId, and the tags that follow take the remaining arguments
		// in order.
		objWFInputXML.appendTagAndValue("CabinetName", p_strEngineName);
		objWFInputXML.appendTagAndValue("UserDBId", p_strSessionID);
		objWFInputXML.appendTagAndValue("VolIndex", p_strVolumeID);
		// p_strURL becomes ImgIndex, p_strPrevVersion becomes SiteId, p_strWorkItemID becomes
		// DocExt, p_strMessageID becomes PageNo and p_strIsIndex becomes DownloadFlag. A caller
		// must pass the values in that tag order, whatever the parameter names suggest.
		objWFInputXML.appendTagAndValue("ImgIndex", p_strURL);
		objWFInputXML.appendTagAndValue("SiteId", p_strPrevVersion);
		objWFInputXML.appendTagAndValue("DocExt", p_strWorkItemID);
		objWFInputXML.appendTagAndValue("PageNo", p_strMessageID);
		objWFInputXML.appendTagAndValue("DownloadFlag", p_strIsIndex);
		objWFInputXML.appendEndCallName("GetDocument", "Input");
		DMSImpl objDmsImpl = new DMSImpl();
		return objDmsImpl.getDocument(objWFInputXML.toString(), p_objHttpSession);
	}

	/**
	 * Requests NGOGetAnnotationGroupList for one page of one document. The paging values
	 * PreviousAnnotationIndex and NoOfRecordsToFetch travel with the sort order and the annotation
	 * type, and the reply of DMSImpl.getAnnotations is returned unchanged.
	 */
	public static String getAnnotations(HttpSession p_objHttpSession, String p_strCabinetName, String p_strUserDBId,
			String p_strDocumentIndex, String p_strPageNo, String p_strPreviousAnnotationIndex,
			String p_strVersionNo, String p_strNoOfRecordsToFetch, String p_strSortOrder, String p_strAnnotationType) {
		WFInputXml objWFInputXML = new WFInputXml();
		objWFInputXML.appendStartCallName("NGOGetAnnotationGroupList", "Input");
		objWFInputXML.appendTagAndValue("CabinetName", p_strCabinetName);
		objWFInputXML.appendTagAndValue("UserDBId", p_strUserDBId);
		objWFInputXML.appendTagAndValue("DocumentIndex", p_strDocumentIndex);
		objWFInputXML.appendTagAndValue("PageNo", p_strPageNo);
		objWFInputXML.appendTagAndValue("PreviousAnnotationIndex", p_strPreviousAnnotationIndex);
		objWFInputXML.appendTagAndValue("VersionNo", p_strVersionNo);
		// SortOrder is written before NoOfRecordsToFetch, the reverse of the parameter order.
		// Values are matched to tags by name here, not by argument position.
		objWFInputXML.appendTagAndValue("SortOrder", p_strSortOrder);
		objWFInputXML.appendTagAndValue("NoOfRecordsToFetch", p_strNoOfRecordsToFetch);
		objWFInputXML.appendTagAndValue("AnnotationType", p_strAnnotationType);
		objWFInputXML.appendEndCallName("NGOGetAnnotationGroupList", "Input");
		DMSImpl objDmsImpl = new DMSImpl();
		return objDmsImpl.getAnnotations(objWFInputXML.toString(), p_objHttpSession);
	}

	/**
	 * Sends NGOSetAnnotations for one document page. The annotation groups are passed through as a
	 * single value built by the caller, and the reply comes from DMSImpl.setAnnotations.
	 */
	public static String setAnnotations(HttpSession p_objHttpSession, String p_strCabinetName, String p_strUserDBId,
			String p_strDocumentIndex, String p_strPageNo, String p_strAnnotationGroups) {
		WFInputXml objWFInputXML = new WFInputXml();
		objWFInputXML.appendStartCallName("NGOSetAnnotations", "Input");
		objWFInputXML.appendTagAndValue("CabinetName", p_strCabinetName);
		objWFInputXML.appendTagAndValue("UserDBId", p_strUserDBId);
		objWFInputXML.appendTagAndValue("DocumentIndex", p_strDocumentIndex);
		objWFInputXML.appendTagAndValue("PageNo", p_strPageNo);
		// DeleteOtherGroups is fixed to "A" rather than taken from the caller, so every request
		// built by this method carries that value.
		objWFInputXML.appendTagAndValue("DeleteOtherGroups", "A");
		// p_strAnnotationGroups is appended as the value of a single AnnotationGroups tag. This
		// method does not split it or inspect it.
		objWFInputXML.appendTagAndValue("AnnotationGroups", p_strAnnotationGroups);
		objWFInputXML.appendEndCallName("NGOSetAnnotations", "Input");
		DMSImpl objDmsImpl = new DMSImpl();
		return objDmsImpl.setAnnotations(objWFInputXML.toString(), p_objHttpSession);
	}

	/**
	 * Builds the NGOAddDocument request from the twenty-six arguments after the session. Each is
	 * written, in parameter order, to the tag of the same name, with no nested group. The reply of
	 * DMSImpl.addDocument is returned unchanged.
	 */
	public static String AddDocument(HttpSession p_objHttpSession, String p_strCabinetName, String p_strUserDBId,
			String p_strGroupIndex, String p_strParentFolderIndex, String p_strNoOfPages, String p_strAccessType,
			String p_strDocumentName, String p_strCreationDateTime, String p_strExpiryDateTime,
			String p_strVersionFlag, String p_strDocumentType, String p_strDocumentSize, String p_strCreatedByApp,
			String p_strCreatedByAppName, String p_strISIndex, String p_strTextISIndex, String p_strODMADocumentIndex,
			String p_strComment, String p_strAuthor, String p_strOwnerIndex, String p_strEnableLog, String p_strFTSFlag,
			String p_strDataDefinition, String p_strKeywords, String p_strVolumeIndex, String p_strFilePath) {
		WFInputXml objWFInputXML = new WFInputXml();
		objWFInputXML.appendStartCallName("NGOAddDocument", "Input");

		objWFInputXML.appendTagAndValue("CabinetName", p_strCabinetName);
		objWFInputXML.appendTagAndValue("UserDBId", p_strUserDBId);
		objWFInputXML.appendTagAndValue("GroupIndex", p_strGroupIndex);
		// ParentFolderIndex sets where the new document is placed. It is sent together with the
		// group index before any document properties.
		objWFInputXML.appendTagAndValue("ParentFolderIndex", p_strParentFolderIndex);
		objWFInputXML.appendTagAndValue("NoOfPages", p_strNoOfPages);

		objWFInputXML.appendTagAndValue("AccessType", p_strAccessType);
		objWFInputXML.appendTagAndValue("DocumentName", p_strDocumentName);
		objWFInputXML.appendTagAndValue("CreationDateTime", p_strCreationDateTime);
		objWFInputXML.appendTagAndValue("ExpiryDateTime", p_strExpiryDateTime);
		objWFInputXML.appendTagAndValue("VersionFlag", p_strVersionFlag);

		objWFInputXML.appendTagAndValue("DocumentType", p_strDocumentType);
		objWFInputXML.appendTagAndValue("DocumentSize", p_strDocumentSize);
		objWFInputXML.appendTagAndValue("CreatedByApp", p_strCreatedByApp);
		objWFInputXML.appendTagAndValue("CreatedByAppName", p_strCreatedByAppName);
		objWFInputXML.appendTagAndValue("ISIndex", p_strISIndex);
		objWFInputXML.appendTagAndValue("TextISIndex", p_strTextISIndex);

		objWFInputXML.appendTagAndValue("ODMADocumentIndex", p_strODMADocumentIndex);
		objWFInputXML.appendTagAndValue("Comment", p_strComment);
		objWFInputXML.appendTagAndValue("Author", p_strAuthor);
		// The owner is sent under the tag OwnerIndex here, whereas changeDocumentProperty sends
		// its owner value under Owner.
		objWFInputXML.appendTagAndValue("OwnerIndex", p_strOwnerIndex);
		objWFInputXML.appendTagAndValue("EnableLog", p_strEnableLog);

		objWFInputXML.appendTagAndValue("FTSFlag", p_strFTSFlag);
		objWFInputXML.appendTagAndValue("DataDefinition", p_strDataDefinition);
		objWFInputXML.appendTagAndValue("Keywords", p_strKeywords);
		// VolumeIndex and FilePath are sent in the same request as the metadata, so one call
		// carries both the properties and the file location.
		objWFInputXML.appendTagAndValue("VolumeIndex", p_strVolumeIndex);
		objWFInputXML.appendTagAndValue("FilePath", p_strFilePath);

		objWFInputXML.appendEndCallName("NGOAddDocument", "Input");
		DMSImpl objDmsImpl = new DMSImpl();
		return objDmsImpl.addDocument(objWFInputXML.toString(), p_objHttpSession);
	}

	/**
	 * Sends NGOAddDocumentToImageServer with four tags: the cabinet, the volume index, the
	 * creating application's name and the file path. The reply of DMSImpl.addDocumentToImageServer
	 * is returned.
	 */
	public static String addDocumentToImageServer(HttpSession p_objHttpSession, String p_strCabinetName,
			String p_strUserDBId, String p_strVolumeIndex, String p_strCreatedByAppName, String p_strFilePath) {
		WFInputXml objWFInputXML = new WFInputXml();
		objWFInputXML.appendStartCallName("NGOAddDocumentToImageServer", "Input");
		objWFInputXML.appendTagAndValue("CabinetName", p_strCabinetName);
		objWFInputXML.appendTagAndValue("VolumeIndex", p_strVolumeIndex);
		objWFInputXML.appendTagAndValue("CreatedByAppName", p_strCreatedByAppName);
		objWFInputXML.appendTagAndValue("FilePath", p_strFilePath);
		objWFInputXML.appendEndCallName("NGOAddDocumentToImageServer", "Input");
		DMSImpl objDmsImpl = new DMSImpl();
		return objDmsImpl.addDocumentToImageServer(objWFInputXML.toString(), p_objHttpSession);
	}

	/**
	 * Issues the NGODeleteDocument call, with the document index, the reference flag, ISIndex and
	 * the parent folder. It is routed through DMSImpl.DeleteDocumentFromImageServer, whose name
	 * differs from the request name.
	 */
	public static String DeleteDocumentFromImageServer(HttpSession p_objHttpSession, String p_strCabinetName,
			String p_strUserDBId, String p_strDocumentIndex, String p_strReferenceFlag, String p_strISIndex,
			String p_strParentFolderIndex) {
		WFInputXml objWFInputXML = new WFInputXml();
		objWFInputXML.appendStartCallName("NGODeleteDocument", "Input");
		objWFInputXML.appendTagAndValue("CabinetName", p_strCabinetName);
		objWFInputXML.appendTagAndValue("DocumentIndex", p_strDocumentIndex);
		// ReferenceFlag and ParentFolderIndex go together, so the parent folder value accompanies
		// the flag in the same request.
		objWFInputXML.appendTagAndValue("ReferenceFlag", p_strReferenceFlag);
		objWFInputXML.appendTagAndValue("ISIndex", p_strISIndex);
		objWFInputXML.appendTagAndValue("ParentFolderIndex", p_strParentFolderIndex);
		objWFInputXML.appendEndCallName("NGODeleteDocument", "Input");
		DMSImpl objDmsImpl = new DMSImpl();
		return objDmsImpl.DeleteDocumentFromImageServer(objWFInputXML.toString(), p_objHttpSession);
	}

	/**
	 * Attaches exactly one index value to a document per call. The single value is wrapped in a
	 * Fields group holding one Field, and the reply comes from DMSImpl.AssociateDocumentWithIndex,
	 * whose name differs from the request name.
	 */
	public static String AddGlobalIndexToDocument(HttpSession p_objHttpSession, String p_strCabinetName,
			String p_strUserDBId, String p_strDocumentIndex, String p_strFieldIndexId, String p_strFieldType,
			String p_strFieldValue) {

		WFInputXml objWFInputXML = new WFInputXml();
		objWFInputXML.appendStartCallName("NGOAddGlobalIndexToDocument", "Input");
		objWFInputXML.appendTagAndValue("CabinetName", p_strCabinetName);
		objWFInputXML.appendTagAndValue("UserDBId", p_strUserDBId);
		objWFInputXML.appendTagAndValue("DocumentIndex", p_strDocumentIndex);
		// Fields has to be opened before Field, and Field closed before Fields, for the nesting to
		// stay balanced. Swapping the two appendTagEnd calls would close the outer group first.
		objWFInputXML.appendTagStart("Fields");
		objWFInputXML.appendTagStart("Field");
		// The index is identified by IndexId, together with its type and value. A second index
		// needs a second call, because only one Field is built.
		objWFInputXML.appendTagAndValue("IndexId", p_strFieldIndexId);
		objWFInputXML.appendTagAndValue("IndexType", p_strFieldType);
		objWFInputXML.appendTagAndValue("IndexValue", p_strFieldValue);
		objWFInputXML.appendTagEnd("Field");
		objWFInputXML.appendTagEnd("Fields");
		objWFInputXML.appendEndCallName("NGOAddGlobalIndexToDocument", "Input");
		DMSImpl objDmsImpl = new DMSImpl();
		return objDmsImpl.AssociateDocumentWithIndex(objWFInputXML.toString(), p_objHttpSession);
	}

	/**
	 * Sends NGOGetFolderListExt for one folder. The tags follow their own order rather than the
	 * parameter order: for example, RecursiveFlag comes right after FolderIndex although it is the
	 * tenth argument. Values therefore map by tag name, and the reply of DMSImpl.getFolderList is
	 * returned unchanged.
	 */
	public static String getFolderList(HttpSession p_objHttpSession, String p_strCabinetName, String p_strUserDBId,
			String p_strCurrentDateTime, String p_strFolderIndex, String p_strPreviousIndex,
			String p_strLastSortField, String p_strNoOfRecordsToFetch, String p_strOrderBy, String p_strDataAlsoFlag,
			String p_strRecursiveFlag, String p_strSortOrder, String p_strAccessType, String p_strFolderType) {
		WFInputXml objWFInputXML = new WFInputXml();
		objWFInputXML.appendStartCallName("NGOGetFolderListExt", "Input");
		objWFInputXML.appendTagAndValue("CabinetName", p_strCabinetName);
		objWFInputXML.appendTagAndValue("UserDBId", p_strUserDBId);
		objWFInputXML.appendTagAndValue("CurrentDateTime", p_strCurrentDateTime);
		objWFInputXML.appendTagAndValue("FolderIndex", p_strFolderIndex);
		objWFInputXML.appendTagAndValue("RecursiveFlag", p_strRecursiveFlag);
		// PreviousIndex, LastSortField and NoOfRecordsToFetch appear together here, as they do in
		// the other list requests of this class (data definitions, keywords, users and groups).
		objWFInputXML.appendTagAndValue("PreviousIndex", p_strPreviousIndex);
		objWFInputXML.appendTagAndValue("LastSortField", p_strLastSortField);
		objWFInputXML.appendTagAndValue("NoOfRecordsToFetch", p_strNoOfRecordsToFetch);
		objWFInputXML.appendTagAndValue("OrderBy", p_strOrderBy);
		objWFInputXML.appendTagAndValue("SortOrder", p_strSortOrder);
		objWFInputXML.appendTagAndValue("DataAlsoFlag", p_strDataAlsoFlag);
		objWFInputXML.appendTagAndValue("AccessType", p_strAccessType);
		// AccessType and FolderType are the last two tags, after the paging and sort fields.
		objWFInputXML.appendTagAndValue("FolderType", p_strFolderType);
		objWFInputXML.appendEndCallName("NGOGetFolderListExt", "Input");
		DMSImpl objDmsImpl = new DMSImpl();
		return objDmsImpl.getFolderList(objWFInputXML.toString(), p_objHttpSession);

	}

	/**
	 * Sends NGOGetAncestorList for one folder along with a rights flag. DMSImpl.getAncestorList
	 * supplies the reply.
	 */
	public static String getAncestorList(HttpSession p_objHttpSession, String p_strCabinetName, String p_strUserDBId,
			String p_strFolderIndex, String p_strRightFlag) {
		WFInputXml objWFInputXML = new WFInputXml();
		objWFInputXML.appendStartCallName("NGOGetAncestorList", "Input");
		objWFInputXML.appendTagAndValue("CabinetName", p_strCabinetName);
		objWFInputXML.appendTagAndValue("UserDBId", p_strUserDBId);
		objWFInputXML.appendTagAndValue("FolderIndex", p_strFolderIndex);
		objWFInputXML.appendTagAndValue("RightFlag", p_strRightFlag);
		objWFInputXML.appendEndCallName("NGOGetAncestorList", "Input");
		DMSImpl objDmsImpl = new DMSImpl();
		return objDmsImpl.getAncestorList(objWFInputXML.toString(), p_objHttpSession);
	}

	/**
	 * The only method here that changes the reply. It adds a ZipBuffer tag read from configuration
	 * and runs the response through WFUtility.DeCompressData before returning it. All other tags
	 * map one to one from the parameters of the same name.
	 */
	public static String getDocumentList(HttpSession p_objHttpSession, String p_strCabinetName, String p_strUserDBId,
			String p_strCurrentDateTime, String p_strFolderIndex, String p_strDocumentIndex, String p_strPreviousIndex,
			String p_strLastSortField, String p_strStartPos, String p_strNoOfRecordsToFetch, String p_strOrderBy,
			String p_strSortOrder, String p_strDataAlsoFlag, String p_strPreviousRefIndex, String p_strLastRefField,
			String p_strRefOrderBy, String p_strRefSortOrder, String p_strNoOfReferenceToFetch,
			String p_strDocumentType, String p_strRecursiveFlag, String p_strThumbnailAlsoFlag) {

		WFInputXml objWFInputXML = new WFInputXml();
		objWFInputXML.appendStartCallName("NGOGetDocumentListExt", "Input");
		objWFInputXML.appendTagAndValue("CabinetName", p_strCabinetName);
		objWFInputXML.appendTagAndValue("UserDBId", p_strUserDBId);
		// The ZipBuffer tag sits between the user id and the paging fields. Its value is the one
		// returned by getConfValue for the key "ZipBuffer", with "Y" passed as the second
		// argument.
		try {
			objWFInputXML.appendTagAndValue("ZipBuffer",
					WFConfiguration.getConfValue("ZipBuffer", "Y"));
		} catch (WFException ex) {
			// the ZipBuffer tag is left out when the configuration can't be read
		}
		objWFInputXML.appendTagAndValue("CurrentDateTime", p_strCurrentDateTime);
		objWFInputXML.appendTagAndValue("FolderIndex", p_strFolderIndex);
		objWFInputXML.appendTagAndValue("DocumentIndex", p_strDocumentIndex);
		objWFInputXML.appendTagAndValue("PreviousIndex", p_strPreviousIndex);
		objWFInputXML.appendTagAndValue("LastSortField", p_strLastSortField);
		// StartPos is sent alongside PreviousIndex and LastSortField, so both paging styles travel
		// in the same request.
		objWFInputXML.appendTagAndValue("StartPos", p_strStartPos);
		objWFInputXML.appendTagAndValue("NoOfRecordsToFetch", p_strNoOfRecordsToFetch);
		objWFInputXML.appendTagAndValue("OrderBy", p_strOrderBy);
		objWFInputXML.appendTagAndValue("SortOrder", p_strSortOrder);
		objWFInputXML.appendTagAndValue("DataAlsoFlag", p_strDataAlsoFlag);
		// The Ref-prefixed values and NoOfReferenceToFetch form a second set of paging and sort
		// fields, separate from the document paging above.
		objWFInputXML.appendTagAndValue("PreviousRefIndex", p_strPreviousRefIndex);
		objWFInputXML.appendTagAndValue("LastRefField", p_strLastRefField);
		objWFInputXML.appendTagAndValue("RefOrderBy", p_strRefOrderBy);
		objWFInputXML.appendTagAndValue("RefSortOrder", p_strRefSortOrder);
		objWFInputXML.appendTagAndValue("NoOfReferenceToFetch", p_strNoOfReferenceToFetch);
		objWFInputXML.appendTagAndValue("DocumentType", p_strDocumentType);
		objWFInputXML.appendTagAndValue("RecursiveFlag", p_strRecursiveFlag);
		objWFInputXML.appendTagAndValue("ThumbnailAlsoFlag", p_strThumbnailAlsoFlag);
		objWFInputXML.appendEndCallName("NGOGetDocumentListExt", "Input");

		DMSImpl objDmsImpl = new DMSImpl();
		// The raw reply is stored before decompression is tried, so outXmlStr already holds it if
		// the next step fails.
		String outXmlStr = objDmsImpl.getDocumentList(objWFInputXML.toString(), p_objHttpSession);
		try {
			// DeCompressData runs whether or not the ZipBuffer tag was added. Only IOException is
			// caught, so any other exception from it reaches the caller.
			outXmlStr = WFUtility.DeCompressData(outXmlStr);
		} catch (IOException ex) {
			// keep the response as received if it can't be decompressed
		}
		return outXmlStr;
	}

	/**
	 * Sends NGOCopyDocumentExt to copy documents into the destination folder. p_strDocuments is
	 * placed last, as the single Documents value built by the caller, and the reply of
	 * DMSImpl.copyDocument is returned.
	 */
	public static String copyDocument(HttpSession p_objHttpSession, String p_strCabinetName, String p_strUserDBId,
			String p_strDocuments, String p_strDestFolderIndex, String p_strNameLength, String p_strCurrentDateTime,
			String p_strDataAlsoFlag) {

		WFInputXml objWFInputXML = new WFInputXml();
		objWFInputXML.appendStartCallName("NGOCopyDocumentExt", "Input");
		objWFInputXML.appendTagAndValue("CabinetName", p_strCabinetName);
		objWFInputXML.appendTagAndValue("UserDBId", p_strUserDBId);
		objWFInputXML.appendTagAndValue("DestFolderIndex", p_strDestFolderIndex);
		objWFInputXML.appendTagAndValue("DataAlsoFlag", p_strDataAlsoFlag);
		// NameLength and CurrentDateTime come after DataAlsoFlag in the request, though they come
		// before it among the parameters.
		objWFInputXML.appendTagAndValue("NameLength", p_strNameLength);
		objWFInputXML.appendTagAndValue("CurrentDateTime", p_strCurrentDateTime);
		objWFInputXML.appendTagAndValue("Documents", p_strDocuments);
		objWFInputXML.appendEndCallName("NGOCopyDocumentExt", "Input");
		DMSImpl objDmsImpl = new DMSImpl();
		return objDmsImpl.copyDocument(objWFInputXML.toString(), p_objHttpSession);

	}

	/**
	 * Sends NGOChangeDocumentProperty. The document-level fields sit inside one Document element,
	 * while VersionComment and ParentFolderIndex are written after that element closes, at the top
	 * level beside the cabinet and the user id. The reply comes from
	 * DMSImpl.changeDocumentProperty.
	 */
	public static String changeDocumentProperty(HttpSession p_objHttpSession, String p_strCabinetName,
			String p_strUserDBId, String p_strGroupIndex, String p_strDocumentIndex, String p_strNoOfPages,
			String p_strDocumentName, String p_strOwnerIndex, String p_strAccessDateTime, String p_strExpiryDateTime,
			String p_strVersionFlag, String p_strAccessType, String p_strDocumentType, String p_strCreatedByApp,
			String p_strDocumentSize, String p_strCreatedByAppName, String p_strISIndex, String p_strTextISIndex,
			String p_strEnableLog, String p_strODMADocumentIndex, String p_strDocumentLock, String p_strComment,
			String p_strAuthor, String p_strFTSFlag, String p_strDocStatus, String p_strFinalizedBy,
			String p_strFinalizedDateTime, String p_strLoginUserRights, String p_strKeywords,
			String p_strDataDefinition, String p_strGlobalIndexes, String p_strVersionComment,
			String p_strParentFolderIndex) {

		WFInputXml objWFInputXML = new WFInputXml();
		objWFInputXML.appendStartCallName("NGOChangeDocumentProperty", "Input");
		objWFInputXML.appendTagAndValue("CabinetName", p_strCabinetName);
		objWFInputXML.appendTagAndValue("UserDBId", p_strUserDBId);
		// GroupIndex stays at the top level, outside Document, next to the cabinet and the user
		// id.
		objWFInputXML.appendTagAndValue("GroupIndex", p_strGroupIndex);
		objWFInputXML.appendTagStart("Document");
		objWFInputXML.appendTagAndValue("DocumentIndex", p_strDocumentIndex);
		objWFInputXML.appendTagAndValue("NoOfPages", p_strNoOfPages);
		objWFInputXML.appendTagAndValue("DocumentName", p_strDocumentName);
		// p_strOwnerIndex is sent under the tag Owner, unlike AddDocument, which uses OwnerIndex.
		objWFInputXML.appendTagAndValue("Owner", p_strOwnerIndex);
		objWFInputXML.appendTagAndValue("AccessDateTime", p_strAccessDateTime);
		objWFInputXML.appendTagAndValue("ExpiryDateTime", p_strExpiryDateTime);
		objWFInputXML.appendTagAndValue("VersionFlag", p_strVersionFlag);
		objWFInputXML.appendTagAndValue("AccessType", p_strAccessType);
		objWFInputXML.appendTagAndValue("DocumentType", p_strDocumentType);
		objWFInputXML.appendTagAndValue("CreatedByApp", p_strCreatedByApp);
		objWFInputXML.appendTagAndValue("CreatedByAppName", p_strCreatedByAppName);
		objWFInputXML.appendTagAndValue("ISIndex", p_strISIndex);
		objWFInputXML.appendTagAndValue("TextISIndex", p_strTextISIndex);
		objWFInputXML.appendTagAndValue("DocumentSize", p_strDocumentSize);
		objWFInputXML.appendTagAndValue("ODMADocumentIndex", p_strODMADocumentIndex);
		objWFInputXML.appendTagAndValue("EnableLog", p_strEnableLog);
		objWFInputXML.appendTagAndValue("DocumentLock", p_strDocumentLock);
		objWFInputXML.appendTagAndValue("Comment", p_strComment);
		objWFInputXML.appendTagAndValue("Author", p_strAuthor);
		objWFInputXML.appendTagAndValue("FTSFlag", p_strFTSFlag);
		objWFInputXML.appendTagAndValue("DocStatus", p_strDocStatus);
		objWFInputXML.appendTagAndValue("FinalizedBy", p_strFinalizedBy);
		objWFInputXML.appendTagAndValue("FinalizedDateTime", p_strFinalizedDateTime);
		objWFInputXML.appendTagAndValue("LoginUserRights", p_strLoginUserRights);
		objWFInputXML.appendTagAndValue("Keywords", p_strKeywords);
		// GlobalIndexes is written before DataDefinition, the reverse of the parameter order. Both
		// values are passed as the callers build them.
		objWFInputXML.appendTagAndValue("GlobalIndexes", p_strGlobalIndexes);
		objWFInputXML.appendTagAndValue("DataDefinition", p_strDataDefinition);
		// Closing Document here, before VersionComment, is what puts the last two values outside
		// the element. Moving this line down would nest them inside it.
		objWFInputXML.appendTagEnd("Document");
		objWFInputXML.appendTagAndValue("VersionComment", p_strVersionComment);
		objWFInputXML.appendTagAndValue("ParentFolderIndex", p_strParentFolderIndex);
		objWFInputXML.appendEndCallName("NGOChangeDocumentProperty", "Input");

		DMSImpl objDmsImpl = new DMSImpl();
		return objDmsImpl.changeDocumentProperty(objWFInputXML.toString(), p_objHttpSession);
	}

	/**
	 * Sends NGOGetFolderProperty for one folder. p_strEngineName fills CabinetName and
	 * p_strSessionID fills UserDBId, as in getDocument, and the reply of DMSImpl.getFolderProperty
	 * is returned.
	 */
	public static String getFolderProperty(HttpSession p_objHttpSession, String p_strEngineName, String p_strSessionID,
			String p_strFolderIndex, String p_strDataAlsoFlag) {
		WFInputXml objWFInputXML = new WFInputXml();
		objWFInputXML.appendStartCallName("NGOGetFolderProperty", "Input");
		objWFInputXML.appendTagAndValue("CabinetName", p_strEngineName);
		objWFInputXML.appendTagAndValue("UserDBId", p_strSessionID);
		objWFInputXML.appendTagAndValue("FolderIndex", p_strFolderIndex);
		objWFInputXML.appendTagAndValue("DataAlsoFlag", p_strDataAlsoFlag);
		objWFInputXML.appendEndCallName("NGOGetFolderProperty", "Input");
		DMSImpl objDmsImpl = new DMSImpl();
		return objDmsImpl.getFolderProperty(objWFInputXML.toString(), p_objHttpSession);
	}

	/**
	 * Creates a folder by name under a parent folder through NGOAddFolder. The data definition is
	 * passed as one value, and the reply comes from DMSImpl.AddFolder.
	 */
	public static String NGOAddFolder(HttpSession p_objHttpSession, String p_strCabinetName, String p_strUserDBId,
			String p_strFolderName, String p_strParentFolderIndex, String p_strDataDefinition) {
		WFInputXml objWFInputXML = new WFInputXml();
		objWFInputXML.appendStartCallName("NGOAddFolder", "Input");
		objWFInputXML.appendTagAndValue("CabinetName", p_strCabinetName);
		objWFInputXML.appendTagAndValue("UserDBId", p_strUserDBId);
		objWFInputXML.appendTagAndValue("FolderName", p_strFolderName);
		objWFInputXML.appendTagAndValue("ParentFolderIndex", p_strParentFolderIndex);
		objWFInputXML.appendTagAndValue("DataDefinition", p_strDataDefinition);
		objWFInputXML.appendEndCallName("NGOAddFolder", "Input");
		DMSImpl objDmsImpl = new DMSImpl();
		return objDmsImpl.AddFolder(objWFInputXML.toString(), p_objHttpSession);
	}

	/**
	 * Looks up a data definition's id from its name through NGOGetDataDefIdForName. The reply
	 * comes from DMSImpl.getDataDefIdForName.
	 */
	public static String NGOgetDataDefIdForName(HttpSession p_objHttpSession, String p_strCabinetName,
			String p_strUserDBId, String p_strDataDefName) {
		WFInputXml objWFInputXML = new WFInputXml();
		objWFInputXML.appendStartCallName("NGOGetDataDefIdForName", "Input");
		objWFInputXML.appendTagAndValue("CabinetName", p_strCabinetName);
		objWFInputXML.appendTagAndValue("UserDBId", p_strUserDBId);
		objWFInputXML.appendTagAndValue("DataDefName", p_strDataDefName);
		objWFInputXML.appendEndCallName("NGOGetDataDefIdForName", "Input");
		DMSImpl objDmsImpl = new DMSImpl();
		return objDmsImpl.getDataDefIdForName(objWFInputXML.toString(), p_objHttpSession);
	}

	/**
	 * Sends NGOGetDataDefProperty. p_strDataDefName is written as DataDefIndex, so callers pass
	 * the index, not a name, in that slot.
	 */
	public static String NGOGetDataDefProperty(HttpSession p_objHttpSession, String p_strEngineName,
			String p_strSessionID, String p_strDataDefName) {
		WFInputXml objWFInputXML = new WFInputXml();
		objWFInputXML.appendStartCallName("NGOGetDataDefProperty", "Input");
		objWFInputXML.appendTagAndValue("CabinetName", p_strEngineName);
		objWFInputXML.appendTagAndValue("UserDBId", p_strSessionID);
		objWFInputXML.appendTagAndValue("DataDefIndex", p_strDataDefName);
		objWFInputXML.appendEndCallName("NGOGetDataDefProperty", "Input");
		DMSImpl objDmsImpl = new DMSImpl();
		return objDmsImpl.getDataDefProperty(objWFInputXML.toString(), p_objHttpSession);
	}

	/**
	 * Sends NGOChangeFolderProperty with every folder field inside one Folder element; only the
	 * cabinet and the user id stay outside it. The tags follow their own order (EnableFTSFlag, for
	 * example, comes fourth), and the reply comes from DMSImpl.changeFolderProperty.
	 */
	public static String NGOChangeFolderProperty(HttpSession p_objHttpSession, String p_strCabinetName,
			String p_strUserDBId, String p_strFolderIndex, String p_strFolderName, String p_strNameLength,
			String p_strAccessDateTime, String p_strAccessType, String p_strImageVolumeIndex,
			String p_strVersionFlag, String p_strComment, String p_strFinalizedFlag, String p_strOwner,
			String p_strReserved1, String p_strReserved2, String p_strEnableFTSFlag, String p_strFolderLock,
			String p_strLockByUser, String p_strMappedDirectory, String p_strDataDefinition) {

		WFInputXml objWFInputXML = new WFInputXml();
		objWFInputXML.appendStartCallName("NGOChangeFolderProperty", "Input");
		objWFInputXML.appendTagAndValue("CabinetName", p_strCabinetName);
		objWFInputXML.appendTagAndValue("UserDBId", p_strUserDBId);
		// Folder is opened after the cabinet and the user id and closed just before the call name,
		// so all fifteen folder tags between these points are nested in it.
		objWFInputXML.appendTagStart("Folder");

		objWFInputXML.appendTagAndValue("FolderIndex", p_strFolderIndex);
		objWFInputXML.appendTagAndValue("FolderName", p_strFolderName);
		objWFInputXML.appendTagAndValue("NameLength", p_strNameLength);
		objWFInputXML.appendTagAndValue("EnableFTSFlag", p_strEnableFTSFlag);
		objWFInputXML.appendTagAndValue("AccessDateTime", p_strAccessDateTime);
		objWFInputXML.appendTagAndValue("AccessType", p_strAccessType);
		objWFInputXML.appendTagAndValue("ImageVolumeIndex", p_strImageVolumeIndex);
		objWFInputXML.appendTagAndValue("FolderLock", p_strFolderLock);
		objWFInputXML.appendTagAndValue("LockByUser", p_strLockByUser);
		objWFInputXML.appendTagAndValue("MappedDirectory", p_strMappedDirectory);
		objWFInputXML.appendTagAndValue("VersionFlag", p_strVersionFlag);
		objWFInputXML.appendTagAndValue("Comment", p_strComment);
		objWFInputXML.appendTagAndValue("FinalizedFlag", p_strFinalizedFlag);
		objWFInputXML.appendTagAndValue("Owner", p_strOwner);
		// DataDefinition is the last value inside Folder, appended just before the element closes.
		objWFInputXML.appendTagAndValue("DataDefinition", p_strDataDefinition);

		objWFInputXML.appendTagEnd("Folder");

		objWFInputXML.appendEndCallName("NGOChangeFolderProperty", "Input");

		DMSImpl objDmsImpl = new DMSImpl();
		return objDmsImpl.changeFolderProperty(objWFInputXML.toString(), p_objHttpSession);
	}

	/**
	 * Sends NGOGetDataDefListExt, which adds a type and a group id to the usual order, sort and
	 * paging fields. The reply of DMSImpl.getDataDefList is returned.
	 */
	public static String NGOGetDataDefList(HttpSession p_objHttpSession, String p_strCabinetName, String p_strUserDBId,
			String p_strOrderBy, String p_strSortOrder, String p_strPreviousIndex, String p_strLastSortField,
			String p_strNoOfRecordsToFetch, String p_strType, String p_strGroupId) {
		WFInputXml objWFInputXML = new WFInputXml();
		objWFInputXML.appendStartCallName("NGOGetDataDefListExt", "Input");
		objWFInputXML.appendTagAndValue("CabinetName", p_strCabinetName);
		objWFInputXML.appendTagAndValue("UserDBId", p_strUserDBId);
		objWFInputXML.appendTagAndValue("OrderBy", p_strOrderBy);
		objWFInputXML.appendTagAndValue("SortOrder", p_strSortOrder);
		objWFInputXML.appendTagAndValue("PreviousIndex", p_strPreviousIndex);
		objWFInputXML.appendTagAndValue("LastSortField", p_strLastSortField);
		objWFInputXML.appendTagAndValue("NoOfRecordsToFetch", p_strNoOfRecordsToFetch);
		objWFInputXML.appendTagAndValue("Type", p_strType);
		objWFInputXML.appendTagAndValue("GroupId", p_strGroupId);
		objWFInputXML.appendEndCallName("NGOGetDataDefListExt", "Input");
		DMSImpl objDmsImpl = new DMSImpl();
		return objDmsImpl.getDataDefList(objWFInputXML.toString(), p_objHttpSession);
	}

	/**
	 * Sends NGOGetGlobalIndexList. StartPos and NoOfRecordsToFetch select the page, and the flag
	 * and type filter the list. The reply comes from DMSImpl.getGlobalIndexList.
	 */
	public static String NGOGetGlobalIndexList(HttpSession p_objHttpSession, String p_strCabinetName,
			String p_strUserDBId, String p_strIndexFlag, String p_strIndexType, String p_strStartPos,
			String p_strNoOfRecordsToFetch) {
		WFInputXml objWFInputXML = new WFInputXml();
		objWFInputXML.appendStartCallName("NGOGetGlobalIndexList", "Input");
		objWFInputXML.appendTagAndValue("CabinetName", p_strCabinetName);
		objWFInputXML.appendTagAndValue("UserDBId", p_strUserDBId);
		objWFInputXML.appendTagAndValue("IndexFlag", p_strIndexFlag);
		objWFInputXML.appendTagAndValue("IndexType", p_strIndexType);
		objWFInputXML.appendTagAndValue("StartPos", p_strStartPos);
		objWFInputXML.appendTagAndValue("NoOfRecordsToFetch", p_strNoOfRecordsToFetch);
		objWFInputXML.appendEndCallName("NGOGetGlobalIndexList", "Input");
		DMSImpl objDmsImpl = new DMSImpl();
		return objDmsImpl.getGlobalIndexList(objWFInputXML.toString(), p_objHttpSession);
	}

	/**
	 * Sends NGOPickList for one field of a data definition. The prefix string is written under the
	 * tag Prefixstring, with a lowercase s, and StartFrom and NoOfRecordsToFetch select the page.
	 * The reply comes from DMSImpl.getPickList.
	 */
	public static String NGOGetPickList(HttpSession p_objHttpSession, String p_strCabinetName, String p_strUserDBId,
			String p_strDataDefIndex, String p_strObjectType, String p_strFieldIndex, String p_strPrefixString,
			String p_strStartFrom, String p_strNoOfRecordsToFetch) {
		WFInputXml objWFInputXML = new WFInputXml();
		objWFInputXML.appendStartCallName("NGOPickList", "Input");
		objWFInputXML.appendTagAndValue("CabinetName", p_strCabinetName);
		objWFInputXML.appendTagAndValue("UserDBId", p_strUserDBId);
		objWFInputXML.appendTagAndValue("DataDefIndex", p_strDataDefIndex);
		objWFInputXML.appendTagAndValue("ObjectType", p_strObjectType);
		objWFInputXML.appendTagAndValue("FieldIndex", p_strFieldIndex);
		objWFInputXML.appendTagAndValue("Prefixstring", p_strPrefixString);
		objWFInputXML.appendTagAndValue("StartFrom", p_strStartFrom);
		objWFInputXML.appendTagAndValue("NoOfRecordsToFetch", p_strNoOfRecordsToFetch);
		objWFInputXML.appendEndCallName("NGOPickList", "Input");
		DMSImpl objDmsImpl = new DMSImpl();
		return objDmsImpl.getPickList(objWFInputXML.toString(), p_objHttpSession);
	}

	/**
	 * Sends NGOGetKeywordsListExt. The method name spells KeyWords while the request name spells
	 * Keywords; the reply comes from DMSImpl.getKeywordList.
	 */
	public static String NGOGetKeyWordsListExt(HttpSession p_objHttpSession, String p_strCabinetName,
			String p_strUserDBId, String p_strGroupIndex, String p_strAuthorizationFlag, String p_strQueryOnName,
			String p_strOrderBy, String p_strSortOrder, String p_strPreviousIndex, String p_strLastSortField,
			String p_strNoOfRecordsToFetch) {
		WFInputXml objWFInputXML = new WFInputXml();
		objWFInputXML.appendStartCallName("NGOGetKeywordsListExt", "Input");
		objWFInputXML.appendTagAndValue("CabinetName", p_strCabinetName);
		objWFInputXML.appendTagAndValue("UserDBId", p_strUserDBId);
		objWFInputXML.appendTagAndValue("GroupIndex", p_strGroupIndex);
		// AuthorizationFlag and QueryOnName go before the sort and paging fields.
		objWFInputXML.appendTagAndValue("AuthorizationFlag", p_strAuthorizationFlag);
		objWFInputXML.appendTagAndValue("QueryOnName", p_strQueryOnName);
		objWFInputXML.appendTagAndValue("OrderBy", p_strOrderBy);
		objWFInputXML.appendTagAndValue("SortOrder", p_strSortOrder);
		objWFInputXML.appendTagAndValue("PreviousIndex", p_strPreviousIndex);
		objWFInputXML.appendTagAndValue("LastSortField", p_strLastSortField);
		objWFInputXML.appendTagAndValue("NoOfRecordsToFetch", p_strNoOfRecordsToFetch);
		objWFInputXML.appendEndCallName("NGOGetKeywordsListExt", "Input");
		DMSImpl objDmsImpl = new DMSImpl();
		return objDmsImpl.getKeywordList(objWFInputXML.toString(), p_objHttpSession);
	}

	/**
	 * Sends NGOGetUserListExt, filtered by group index, with ExcludeGroupList as the last tag. The
	 * reply comes from DMSImpl.getUserList.
	 */
	public static String NGOGetUserListExt(HttpSession p_objHttpSession, String p_strCabinetName,
			String p_strUserDBId, String p_strGroupIndex, String p_strOrderBy, String p_strSortOrder,
			String p_strPreviousIndex, String p_strLastSortField, String p_strNoOfRecordsToFetch,
			String p_strExcludeGroupList) {
		WFInputXml objWFInputXML = new WFInputXml();
		objWFInputXML.appendStartCallName("NGOGetUserListExt", "Input");
		objWFInputXML.appendTagAndValue("CabinetName", p_strCabinetName);
		objWFInputXML.appendTagAndValue("UserDBId", p_strUserDBId);
		objWFInputXML.appendTagAndValue("GroupIndex", p_strGroupIndex);
		objWFInputXML.appendTagAndValue("OrderBy", p_strOrderBy);
		objWFInputXML.appendTagAndValue("SortOrder", p_strSortOrder);
		objWFInputXML.appendTagAndValue("PreviousIndex", p_strPreviousIndex);
		objWFInputXML.appendTagAndValue("LastSortField", p_strLastSortField);
		objWFInputXML.appendTagAndValue("NoOfRecordsToFetch", p_strNoOfRecordsToFetch);
		objWFInputXML.appendTagAndValue("ExcludeGroupList", p_strExcludeGroupList);
		objWFInputXML.appendEndCallName("NGOGetUserListExt", "Input");
		DMSImpl objDmsImpl = new DMSImpl();
		return objDmsImpl.getUserList(objWFInputXML.toString(), p_objHttpSession);
	}

	/**
	 * Sends NGOGetGroupListExt, filtered by user index, with MainGroupIndex as the last tag. The
	 * reply comes from DMSImpl.getGroupList.
	 */
	public static String NGOGetGroupListExt(HttpSession p_objHttpSession, String p_strCabinetName,
			String p_strUserDBId, String p_strUserIndex, String p_strOrderBy, String p_strSortOrder,
			String p_strPreviousIndex, String p_strLastSortField, String p_strNoOfRecordsToFetch,
			String p_strMainGroupIndex) {
		WFInputXml objWFInputXML = new WFInputXml();
		objWFInputXML.appendStartCallName("NGOGetGroupListExt", "Input");
		objWFInputXML.appendTagAndValue("CabinetName", p_strCabinetName);
		objWFInputXML.appendTagAndValue("UserDBId", p_strUserDBId);
		objWFInputXML.appendTagAndValue("UserIndex", p_strUserIndex);
		objWFInputXML.appendTagAndValue("OrderBy", p_strOrderBy);
		objWFInputXML.appendTagAndValue("SortOrder", p_strSortOrder);
		objWFInputXML.appendTagAndValue("PreviousIndex", p_strPreviousIndex);
		objWFInputXML.appendTagAndValue("LastSortField", p_strLastSortField);
		objWFInputXML.appendTagAndValue("NoOfRecordsToFetch", p_strNoOfRecordsToFetch);
		objWFInputXML.appendTagAndValue("MainGroupIndex", p_strMainGroupIndex);
		objWFInputXML.appendEndCallName("NGOGetGroupListExt", "Input");
		DMSImpl objDmsImpl = new DMSImpl();
		return objDmsImpl.getGroupList(objWFInputXML.toString(), p_objHttpSession);
	}

	/**
	 * Builds a fragment only, with no call name, no session and no server call. The five tags are
	 * wrapped by hand in DataDefCriteria, so the result is the text "<DataDefCriteria>", then the
	 * DataDefIndex, IndexId, Operator, IndexValue and JoinCondition elements, then
	 * "</DataDefCriteria>".
	 */
	public static String getDataDefCriteriaXml(String p_strDataDefIndex, String p_strIndexID, String p_strOperator,
			String p_strVariant, String p_strJoinCondition) {
		WFInputXml objWFInputXML = new WFInputXml();
		objWFInputXML.appendTagAndValue("DataDefIndex", p_strDataDefIndex);
		objWFInputXML.appendTagAndValue("IndexId", p_strIndexID);
		objWFInputXML.appendTagAndValue("Operator", p_strOperator);
		// p_strVariant is written as IndexValue unchanged. Unlike the global-index criterion, this
		// value is not passed through the date conversion.
		objWFInputXML.appendTagAndValue("IndexValue", p_strVariant);
		objWFInputXML.appendTagAndValue("JoinCondition", p_strJoinCondition);
		// The wrapper is added by string concatenation rather than with appendTagStart and
		// appendTagEnd. The outer element is therefore put around the text only after WFInputXml
		// has produced it.
		String strOutCriteria = "<DataDefCriteria>";
		strOutCriteria = strOutCriteria + objWFInputXML.toString() + "</DataDefCriteria>";
		return strOutCriteria;
	}

	/**
	 * Builds a GlobalIndexCriteria fragment in the same way as getDataDefCriteriaXml, but
	 * IndexType comes first and the value first passes through getConvertDate. For type "D" (in
	 * any case), a value of "12-3-456 7" is sent as "456-12-3".
	 */
	public static String getGlobIdCriteriaXml(String p_strIndexType, String p_strIndexID, String p_strOperator,
			String p_strVariant, String p_strJoinCondition) {
		WFInputXml objWFInputXML = new WFInputXml();
		// The value is converted before any tag is appended. p_strIndexType must not be null,
		// because getConvertDate calls equalsIgnoreCase on it.
		String strTemp = getConvertDate(p_strIndexType, p_strVariant);
		objWFInputXML.appendTagAndValue("IndexType", p_strIndexType);
		objWFInputXML.appendTagAndValue("IndexId", p_strIndexID);
		objWFInputXML.appendTagAndValue("Operator", p_strOperator);
		// The converted text strTemp is written as IndexValue, not the raw p_strVariant.
		objWFInputXML.appendTagAndValue("IndexValue", strTemp);
		objWFInputXML.appendTagAndValue("JoinCondition", p_strJoinCondition);
		String strOutCriteria = "<GlobalIndexCriteria>";
		strOutCriteria = strOutCriteria + objWFInputXML.toString() + "</GlobalIndexCriteria>";
		return strOutCriteria;
	}

	/**
	 * Sends NGOSearchDocumentExt with every search filter as a flat tag, apart from the folder
	 * criterion. p_strFromRow is written as StartFrom and p_strToRow as NoOfRecordsToFetch, so the
	 * second value is a count sent under that tag. The reply comes from DMSImpl.SearchDocument.
	 */
	public static String NGOSearchDocumentExt(HttpSession p_objHttpSession, String p_strCabinetName,
			String p_strUserDBId, String p_strFolderCriterion, String p_strIncludeSubFolder, String p_strName,
			String p_strOwner, String p_strRank, String p_strSearchText, String p_strSearchOnPreviousVersions,
			String p_strCreationDateRange, String p_strExpiryDateRange, String p_strAccessDateRange,
			String p_strRevisedDateRange, String p_strDataDefinitions, String p_strDataDefCriterion,
			String p_strSearchScope, String p_strPreviousList, String p_strSearchOnAlias, String p_strKeywords,
			String p_strGlobalIndexCriterion, String p_strReferenceFlag, String p_strSortOrder, String p_strGroupIndex,
			String p_strFromRow, String p_strToRow, String p_strOrderBy, String p_strDocumentType,
			String p_strDocumentSizeCriteria, String p_strNoOfPagesCriteria, String p_strCreatedByAppName,
			String p_strCheckOutStatus, String p_strMaximumHitCountFlag, String p_strCheckOutByUser,
			String p_strObjectTypes, String p_strDataAlsoFlag, String p_strDocumentSizeCriteria2,
			String p_strCreatedByAppName2, String p_strAuthor, String p_strAnnotationFlag, String p_strLinkDocFlag) {

		WFInputXml objWFInputXML = new WFInputXml();
		objWFInputXML.appendStartCallName("NGOSearchDocumentExt", "Input");
		objWFInputXML.appendTagAndValue("CabinetName", p_strCabinetName);
		objWFInputXML.appendTagAndValue("UserDBId", p_strUserDBId);
		// SearchText, Rank and SearchOnPreviousVersions are written before the folder criterion,
		// although they come later among the parameters.
		objWFInputXML.appendTagAndValue("SearchText", p_strSearchText);
		objWFInputXML.appendTagAndValue("Rank", p_strRank);
		objWFInputXML.appendTagAndValue("SearchOnPreviousVersions", p_strSearchOnPreviousVersions);
		// Unlike its neighbours, this line gives no tag name: p_strFolderCriterion goes whole to
		// the one-argument overload of appendTagAndValue.
		objWFInputXML.appendTagAndValue(p_strFolderCriterion);
		objWFInputXML.appendTagAndValue("IncludeSubFolder", p_strIncludeSubFolder);
		objWFInputXML.appendTagAndValue("Name", p_strName);
		objWFInputXML.appendTagAndValue("Owner", p_strOwner);
		objWFInputXML.appendTagAndValue("CreationDateRange", p_strCreationDateRange);
		objWFInputXML.appendTagAndValue("ExpiryDateRange", p_strExpiryDateRange);
		objWFInputXML.appendTagAndValue("AccessDateRange", p_strAccessDateRange);
		objWFInputXML.appendTagAndValue("RevisedDateRange", p_strRevisedDateRange);
		objWFInputXML.appendTagAndValue("DataDefinitions", p_strDataDefinitions);
		// DataDefCriterion and GlobalIndexCriterion take whole criterion strings from the caller
		// as single values.
		objWFInputXML.appendTagAndValue("DataDefCriterion", p_strDataDefCriterion);
		objWFInputXML.appendTagAndValue("SearchScope", p_strSearchScope);
		objWFInputXML.appendTagAndValue("PreviousList", p_strPreviousList);
		objWFInputXML.appendTagAndValue("SearchOnAlias", p_strSearchOnAlias);
		objWFInputXML.appendTagAndValue("Keywords", p_strKeywords);
		objWFInputXML.appendTagAndValue("GlobalIndexCriterion", p_strGlobalIndexCriterion);
		objWFInputXML.appendTagAndValue("ReferenceFlag", p_strReferenceFlag);
		objWFInputXML.appendTagAndValue("SortOrder", p_strSortOrder);
		objWFInputXML.appendTagAndValue("GroupIndex", p_strGroupIndex);

		// The row range is sent as a start position plus a count, not as a start and an end row.
		objWFInputXML.appendTagAndValue("StartFrom", p_strFromRow);
		objWFInputXML.appendTagAndValue("NoOfRecordsToFetch", p_strToRow);
		objWFInputXML.appendTagAndValue("OrderBy", p_strOrderBy);
		objWFInputXML.appendTagAndValue("DocumentType", p_strDocumentType);
		objWFInputXML.appendTagAndValue("DocumentSizeCriteria", p_strDocumentSizeCriteria);
		objWFInputXML.appendTagAndValue("NoOfPagesCriteria", p_strNoOfPagesCriteria);
		objWFInputXML.appendTagAndValue("CreatedByAppName", p_strCreatedByAppName);
		objWFInputXML.appendTagAndValue("CheckOutStatus", p_strCheckOutStatus);
		objWFInputXML.appendTagAndValue("MaximumHitCountFlag", p_strMaximumHitCountFlag);
		objWFInputXML.appendTagAndValue("CheckOutByUser", p_strCheckOutByUser);
		objWFInputXML.appendTagAndValue("ObjectTypes", p_strObjectTypes);
		objWFInputXML.appendTagAndValue("DataAlsoFlag", p_strDataAlsoFlag);
		// A second DocumentSizeCriteria and a second CreatedByAppName are filled from the
		// arguments ending in 2. Each of these tag names can therefore occur twice in one request.
		objWFInputXML.appendTagAndValue("DocumentSizeCriteria", p_strDocumentSizeCriteria2);
		objWFInputXML.appendTagAndValue("CreatedByAppName", p_strCreatedByAppName2);
		objWFInputXML.appendTagAndValue("Author", p_strAuthor);
		objWFInputXML.appendTagAndValue("AnnotationFlag", p_strAnnotationFlag);
		objWFInputXML.appendTagAndValue("LinkDocFlag", p_strLinkDocFlag);

		objWFInputXML.appendEndCallName("NGOSearchDocumentExt", "Input");

		DMSImpl objDmsImpl = new DMSImpl();
		return objDmsImpl.SearchDocument(objWFInputXML.toString(), p_objHttpSession);
	}

	/**
	 * Sends NGOSearchFolder. It follows the same pattern as the document search but has no text,
	 * keyword, global-index or document filters, and it adds FolderType. p_strFromRow becomes
	 * StartFrom and p_strToRow becomes NoOfRecordsToFetch, and the reply comes from
	 * DMSImpl.SearchFolder.
	 */
	public static String NGOSearchFolder(HttpSession p_objHttpSession, String p_strCabinetName, String p_strUserDBId,
			String p_strFolderCriterion, String p_strIncludeSubFolder, String p_strName, String p_strOwner,
			String p_strCreationDateRange, String p_strExpiryDateRange, String p_strAccessDateRange,
			String p_strRevisedDateRange, String p_strDataDefinitions, String p_strDataDefCriterion,
			String p_strSearchScope, String p_strPreviousList, String p_strReferenceFlag, String p_strFromRow,
			String p_strToRow, String p_strOrderBy, String p_strSortOrder, String p_strMaximumHitCountFlag,
			String p_strFolderType) {
		WFInputXml objWFInputXML = new WFInputXml();
		objWFInputXML.appendStartCallName("NGOSearchFolder", "Input");
		objWFInputXML.appendTagAndValue("CabinetName", p_strCabinetName);
		objWFInputXML.appendTagAndValue("UserDBId", p_strUserDBId);
		// As in the document search, the folder criterion is passed to the one-argument overload,
		// with no tag name given here.
		objWFInputXML.appendTagAndValue(p_strFolderCriterion);
		objWFInputXML.appendTagAndValue("IncludeSubFolder", p_strIncludeSubFolder);
		objWFInputXML.appendTagAndValue("Name", p_strName);
		objWFInputXML.appendTagAndValue("Owner", p_strOwner);
		objWFInputXML.appendTagAndValue("CreationDateRange", p_strCreationDateRange);
		objWFInputXML.appendTagAndValue("ExpiryDateRange", p_strExpiryDateRange);
		objWFInputXML.appendTagAndValue("AccessDateRange", p_strAccessDateRange);
		objWFInputXML.appendTagAndValue("RevisedDateRange", p_strRevisedDateRange);
		objWFInputXML.appendTagAndValue("DataDefinitions", p_strDataDefinitions);
		objWFInputXML.appendTagAndValue("DataDefCriterion", p_strDataDefCriterion);
		objWFInputXML.appendTagAndValue("SearchScope", p_strSearchScope);
		objWFInputXML.appendTagAndValue("PreviousList", p_strPreviousList);
		objWFInputXML.appendTagAndValue("ReferenceFlag", p_strReferenceFlag);
		objWFInputXML.appendTagAndValue("SortOrder", p_strSortOrder);
		objWFInputXML.appendTagAndValue("StartFrom", p_strFromRow);
		objWFInputXML.appendTagAndValue("NoOfRecordsToFetch", p_strToRow);
		objWFInputXML.appendTagAndValue("OrderBy", p_strOrderBy);
		objWFInputXML.appendTagAndValue("MaximumHitCountFlag", p_strMaximumHitCountFlag);
		objWFInputXML.appendTagAndValue("FolderType", p_strFolderType);
		objWFInputXML.appendEndCallName("NGOSearchFolder", "Input");
		DMSImpl objDmsImpl = new DMSImpl();
		return objDmsImpl.SearchFolder(objWFInputXML.toString(), p_objHttpSession);
	}

	// For date indexes, reorders a date given as first-second-year into year-first-second.
	private static String getConvertDate(String p_strDataDefIndex, String p_strVariant) {
		// strTemp starts as the input value, so a value whose type is anything other than "D" (in
		// any case) is returned unchanged.
		String strTemp = p_strVariant;
		// p_strDataDefIndex must not be null, because equalsIgnoreCase is called on it. For type
		// "D", p_strVariant must not be null either, since trim is called on it next.
		if (p_strDataDefIndex.equalsIgnoreCase("D")) {
			// Only the part before the first space is kept, which drops any trailing part. For
			// "12-3-456 7" the space is at index 8, so strTemp becomes "12-3-456".
			int iSpaceIndex = strTemp.trim().indexOf(" ");
			if (iSpaceIndex != -1) {
				strTemp = p_strVariant.substring(0, iSpaceIndex);
			}
			// Both "-" and "/" split tokens, so "12-3-456", "12/3/456" and the mixed "12/3-456"
			// all parse the same way.
			StringTokenizer st = new StringTokenizer(strTemp, "-/");
			String strFirstToken = "";
			String strmid1 = "";
			String strLastToken = "";
			// intToken counts the tokens read so far. bTemp becomes true only once a third token
			// of three or more characters has been read.
			int intToken = 0;
			boolean bTemp = false;
			while (st.hasMoreTokens()) {
				intToken++;
				if (intToken == 1) {
					strFirstToken = st.nextToken();
					// A first token longer than two characters stops the loop with no rewrite.
					// "1234-5-6" is returned as "1234-5-6".
					if (strFirstToken.length() > 2) {
						break;
					}
				} else if (intToken == 2) {
					strmid1 = st.nextToken();
					// A middle token longer than two characters also stops parsing, and the value
					// is returned as cut, with no reorder.
					if (strmid1.length() > 2) {
						break;
					}
				} else if (intToken == 3) {
					strLastToken = st.nextToken();
					// The third token needs at least three characters. In "12-3-45" it has two, so
					// the loop breaks and "12-3-45" is returned as is.
					if (strLastToken.length() >= 3) {
						bTemp = true;
					} else
						break;
				}
			}
			// A value with fewer than three tokens, such as "12-3", never sets bTemp and is
			// returned as cut.
			if (bTemp) {
				// The tokens are joined with "-" whatever separator the input used, so "12/3/456"
				// becomes "456-12-3".
				strTemp = strLastToken + "-" + strFirstToken + "-" + strmid1;
			}
		}
		// The result can differ from the input even when nothing was reordered, because anything
		// after the first space has already been removed.
		return strTemp;
	}

	/**
	 * Sends NGOGetDocumentProperty with values placed by position under tags whose names differ
	 * from the parameters. p_strPreviousIndex fills ParentFolderIndex and p_strNoOfDocuments fills
	 * VersionNo. The reply comes from DMSImpl.getDocumentProperty.
	 */
	public static String getDocumentProperty(HttpSession p_objHttpSession, String p_strCabinetName,
			String p_strUserDBId, String p_strCurrentDateTime, String p_strDocumentIndex, String p_strPreviousIndex,
			String p_strNoOfDocuments, String p_strDataAlsoFlag, String p_strThumbnailAlsoFlag) {
		WFInputXml objWFInputXML = new WFInputXml();
		objWFInputXML.appendStartCallName("NGOGetDocumentProperty", "Input");
		objWFInputXML.appendTagAndValue("CabinetName", p_strCabinetName);
		objWFInputXML.appendTagAndValue("UserDBId", p_strUserDBId);
		objWFInputXML.appendTagAndValue("CurrentDateTime", p_strCurrentDateTime);
		objWFInputXML.appendTagAndValue("DocumentIndex", p_strDocumentIndex);
		// Callers pass the parent folder in the p_strPreviousIndex slot, because that argument is
		// what fills ParentFolderIndex.
		objWFInputXML.appendTagAndValue("ParentFolderIndex", p_strPreviousIndex);
		objWFInputXML.appendTagAndValue("VersionNo", p_strNoOfDocuments);
		objWFInputXML.appendTagAndValue("DataAlsoFlag", p_strDataAlsoFlag);
		objWFInputXML.appendTagAndValue("ThumbNailAlsoFlaglsoFlag", p_strThumbnailAlsoFlag);
		objWFInputXML.appendEndCallName("NGOGetDocumentProperty", "Input");
		DMSImpl objDmsImpl = new DMSImpl();
		return objDmsImpl.getDocumentProperty(objWFInputXML.toString(), p_objHttpSession);

	}

	/**
	 * Sends NGOCheckinCheckoutExt by position. p_strAnnotationFlag fills LimitCount,
	 * p_strVolumeIndexFlag fills CheckInOutFlag and p_strDataAlsoFlag fills SupAnnotVersion, and
	 * p_strDocumentData goes in whole as Documents. The reply comes from
	 * DMSImpl.CheckInCheckOutExt.
	 */
	public static String NGOCheckInCheckOutExt(HttpSession p_objHttpSession, String p_strCabinetName,
			String p_strUserDBId, String p_strCurrentDateTime, String p_strAnnotationFlag,
			String p_strVolumeIndexFlag, String p_strDataAlsoFlag, String p_strDocumentData) {

		WFInputXml objWFInputXML = new WFInputXml();
		objWFInputXML.appendStartCallName("NGOCheckinCheckoutExt", "Input");
		objWFInputXML.appendTagAndValue("CabinetName", p_strCabinetName);
		objWFInputXML.appendTagAndValue("UserDBId", p_strUserDBId);
		objWFInputXML.appendTagAndValue("CurrentDateTime", p_strCurrentDateTime);
		objWFInputXML.appendTagAndValue("LimitCount", p_strAnnotationFlag);
		objWFInputXML.appendTagAndValue("CheckInOutFlag", p_strVolumeIndexFlag);
		objWFInputXML.appendTagAndValue("SupAnnotVersion", p_strDataAlsoFlag);
		// Documents is one value built by the caller; getCheckinCheckoutIndexList produces a
		// Document fragment of this form.
		objWFInputXML.appendTagAndValue("Documents", p_strDocumentData);
		objWFInputXML.appendEndCallName("NGOCheckinCheckoutExt", "Input");
		DMSImpl objDmsImpl = new DMSImpl();
		return objDmsImpl.CheckInCheckOutExt(objWFInputXML.toString(), p_objHttpSession);

	}

	/**
	 * Builds a bare Document fragment, with no session, no call name and no server call.
	 * p_strVersionLabel is written as VersionComment, p_strVolumeID as DocumentType and
	 * p_strPageNo as NoOfPages, and the other values go under tags of their own names.
	 */
	public static String getCheckinCheckoutIndexList(String p_strDocumentIndex, String p_strISIndex,
			String p_strVersionLabel, String p_strVolumeID, String p_strPageNo, String p_strDocumentSize,
			String p_strCreatedByAppName) {
		WFInputXml objWFInputXML = new WFInputXml();
		// The Document element is opened and closed through the builder itself, unlike the
		// criterion helpers, which concatenate their wrapper.
		objWFInputXML.appendTagStart("Document");
		objWFInputXML.appendTagAndValue("DocumentIndex", p_strDocumentIndex);
		objWFInputXML.appendTagAndValue("ISIndex", p_strISIndex);
		objWFInputXML.appendTagAndValue("VersionComment", p_strVersionLabel);
		objWFInputXML.appendTagAndValue("DocumentType", p_strVolumeID);
		objWFInputXML.appendTagAndValue("NoOfPages", p_strPageNo);
		objWFInputXML.appendTagAndValue("DocumentSize", p_strDocumentSize);
		objWFInputXML.appendTagAndValue("CreatedByAppName", p_strCreatedByAppName);
		objWFInputXML.appendTagEnd("Document");
		return objWFInputXML.toString();
	}

	/**
	 * Uses the same NGOCheckinCheckoutExt call and the same positional mapping as
	 * NGOCheckInCheckOutExt, and adds VolumeIndex and FilePath after Documents. The text is sent
	 * through DMSImpl.checkInNewVersion, not CheckInCheckOutExt.
	 */
	public static String CheckInNewVersion(HttpSession p_objHttpSession, String p_strCabinetName, String p_strUserDBId,
			String p_strCurrentDateTime, String p_strAnnotationFlag, String p_strVolumeIndexFlag,
			String p_strDataAlsoFlag, String p_strDocumentData, String p_strVolumeID, String p_strFilePath) {

		WFInputXml objWFInputXML = new WFInputXml();
		objWFInputXML.appendStartCallName("NGOCheckinCheckoutExt", "Input");
		objWFInputXML.appendTagAndValue("CabinetName", p_strCabinetName);
		objWFInputXML.appendTagAndValue("UserDBId", p_strUserDBId);
		objWFInputXML.appendTagAndValue("CurrentDateTime", p_strCurrentDateTime);
		objWFInputXML.appendTagAndValue("LimitCount", p_strAnnotationFlag);
		objWFInputXML.appendTagAndValue("CheckInOutFlag", p_strVolumeIndexFlag);
		objWFInputXML.appendTagAndValue("SupAnnotVersion", p_strDataAlsoFlag);
		objWFInputXML.appendTagAndValue("Documents", p_strDocumentData);
		// These two tags are all that differ from the plain check-in and check-out request, and
		// both come after Documents.
		objWFInputXML.appendTagAndValue("VolumeIndex", p_strVolumeID);
		objWFInputXML.appendTagAndValue("FilePath", p_strFilePath);
		objWFInputXML.appendEndCallName("NGOCheckinCheckoutExt", "Input");

		DMSImpl objDmsImpl = new DMSImpl();
		return objDmsImpl.checkInNewVersion(objWFInputXML.toString(), p_objHttpSession);
	}

	/**
	 * Sends NGOGetVersionList for one document. StartVersion and NoOfRecordsToFetch select the
	 * page of versions, and the reply comes from DMSImpl.GetVersionList.
	 */
	public static String NGOGetVersionList(HttpSession p_objHttpSession, String p_strCabinetName,
			String p_strUserDBId, String p_strDocumentIndex, String p_strStartVersion,
			String p_strNoOfRecordsToFetch) {
		WFInputXml objWFInputXML = new WFInputXml();
		objWFInputXML.appendStartCallName("NGOGetVersionList", "Input");
		objWFInputXML.appendTagAndValue("CabinetName", p_strCabinetName);
		objWFInputXML.appendTagAndValue("UserDBId", p_strUserDBId);
		objWFInputXML.appendTagAndValue("DocumentIndex", p_strDocumentIndex);
		objWFInputXML.appendTagAndValue("StartVersion", p_strStartVersion);
		objWFInputXML.appendTagAndValue("NoOfRecordsToFetch", p_strNoOfRecordsToFetch);
		objWFInputXML.appendEndCallName("NGOGetVersionList", "Input");
		DMSImpl objDmsImpl = new DMSImpl();
		return objDmsImpl.GetVersionList(objWFInputXML.toString(), p_objHttpSession);
	}

	/**
	 * Sends NGOCreateDocumentVersion by position. p_strAnnotationFlag fills LimitCount,
	 * p_strDataAlsoFlag fills VersionComment and p_strVolumeIndexFlag fills SupAnnotVersion. The
	 * reply comes from DMSImpl.CreateDocumentVersion.
	 */
	public static String NGOCreateDocumentVersion(HttpSession p_objHttpSession, String p_strCabinetName,
			String p_strUserDBId, String p_strCurrentDateTime, String p_strDocumentIndex, String p_strVersionNo,
			String p_strAnnotationFlag, String p_strDataAlsoFlag, String p_strVolumeIndexFlag) {
		WFInputXml objWFInputXML = new WFInputXml();
		objWFInputXML.appendStartCallName("NGOCreateDocumentVersion", "Input");
		objWFInputXML.appendTagAndValue("CabinetName", p_strCabinetName);
		objWFInputXML.appendTagAndValue("UserDBId", p_strUserDBId);
		objWFInputXML.appendTagAndValue("CurrentDateTime", p_strCurrentDateTime);
		objWFInputXML.appendTagAndValue("DocumentIndex", p_strDocumentIndex);
		objWFInputXML.appendTagAndValue("VersionNo", p_strVersionNo);
		objWFInputXML.appendTagAndValue("LimitCount", p_strAnnotationFlag);
		// The version comment text is taken from the p_strDataAlsoFlag slot, so a caller that sets
		// a comment puts it in that argument.
		objWFInputXML.appendTagAndValue("VersionComment", p_strDataAlsoFlag);
		objWFInputXML.appendTagAndValue("SupAnnotVersion", p_strVolumeIndexFlag);
		objWFInputXML.appendEndCallName("NGOCreateDocumentVersion", "Input");
		DMSImpl objDmsImpl = new DMSImpl();
		return objDmsImpl.CreateDocumentVersion(objWFInputXML.toString(), p_objHttpSession);
	}

	/**
	 * Sends NGOSetAsLatestVersion with the same positional mapping as NGOCreateDocumentVersion,
	 * plus NameLength. p_strVolumeIndexFlag fills VersionComment, and the reply comes from
	 * DMSImpl.SetAsLatestVersion.
	 */
	public static String NGOSetAsLatestVersion(HttpSession p_objHttpSession, String p_strCabinetName,
			String p_strUserDBId, String p_strCurrentDateTime, String p_strDocumentIndex, String p_strVersionNo,
			String p_strNameLength, String p_strAnnotationFlag, String p_strVolumeIndexFlag,
			String p_strDataAlsoFlag) {
		WFInputXml objWFInputXML = new WFInputXml();
		objWFInputXML.appendStartCallName("NGOSetAsLatestVersion", "Input");
		objWFInputXML.appendTagAndValue("CabinetName", p_strCabinetName);
		objWFInputXML.appendTagAndValue("UserDBId", p_strUserDBId);
		objWFInputXML.appendTagAndValue("CurrentDateTime", p_strCurrentDateTime);
		objWFInputXML.appendTagAndValue("DocumentIndex", p_strDocumentIndex);
		objWFInputXML.appendTagAndValue("VersionNo", p_strVersionNo);
		objWFInputXML.appendTagAndValue("NameLength", p_strNameLength);
		objWFInputXML.appendTagAndValue("LimitCount", p_strAnnotationFlag);
		objWFInputXML.appendTagAndValue("VersionComment", p_strVolumeIndexFlag);
		objWFInputXML.appendTagAndValue("SupAnnotVersion", p_strDataAlsoFlag);
		objWFInputXML.appendEndCallName("NGOSetAsLatestVersion", "Input");
		DMSImpl objDmsImpl = new DMSImpl();
		return objDmsImpl.SetAsLatestVersion(objWFInputXML.toString(), p_objHttpSession);
	}

	/**
	 * Sends NGOProcessLocks for one object, given its type, index and version. Type, the lock
	 * message and the current time come from the caller, and the reply comes from
	 * DMSImpl.ProcessLocks.
	 */
	public static String NGOProcessLocks(HttpSession p_objHttpSession, String p_strCabinetName, String p_strUserDBId,
			String p_strCurrentDateTime, String p_strType, String p_strVersionNo, String p_strObjectType,
			String p_strObjectIndex, String p_strLockMessage) {
		WFInputXml objWFInputXML = new WFInputXml();
		objWFInputXML.appendStartCallName("NGOProcessLocks", "Input");
		objWFInputXML.appendTagAndValue("CabinetName", p_strCabinetName);
		objWFInputXML.appendTagAndValue("UserDBId", p_strUserDBId);
		objWFInputXML.appendTagAndValue("CurrentDateTime", p_strCurrentDateTime);
		objWFInputXML.appendTagAndValue("Type", p_strType);
		objWFInputXML.appendTagAndValue("VersionNo", p_strVersionNo);
		objWFInputXML.appendTagAndValue("ObjectType", p_strObjectType);
		objWFInputXML.appendTagAndValue("ObjectIndex", p_strObjectIndex);
		objWFInputXML.appendTagAndValue("LockMessage", p_strLockMessage);
		objWFInputXML.appendEndCallName("NGOProcessLocks", "Input");
		DMSImpl objDmsImpl = new DMSImpl();
		return objDmsImpl.ProcessLocks(objWFInputXML.toString(), p_objHttpSession);
	}

	/**
	 * Sends NGOModifyDocumentVersion. p_strLimitCount is written as VersionComment, so the new
	 * comment for the version is passed in that slot. The reply comes from
	 * DMSImpl.ModifyDocumentVersion.
	 */
	public static String NGOModifyDocumentVersion(HttpSession p_objHttpSession, String p_strCabinetName,
			String p_strUserDBId, String p_strDocumentIndex, String p_strVersionNo, String p_strLimitCount) {
		WFInputXml objWFInputXML = new WFInputXml();
		objWFInputXML.appendStartCallName("NGOModifyDocumentVersion", "Input");
		objWFInputXML.appendTagAndValue("CabinetName", p_strCabinetName);
		objWFInputXML.appendTagAndValue("UserDBId", p_strUserDBId);
		objWFInputXML.appendTagAndValue("DocumentIndex", p_strDocumentIndex);
		objWFInputXML.appendTagAndValue("VersionNo", p_strVersionNo);
		objWFInputXML.appendTagAndValue("VersionComment", p_strLimitCount);
		objWFInputXML.appendEndCallName("NGOModifyDocumentVersion", "Input");
		DMSImpl objDmsImpl = new DMSImpl();
		return objDmsImpl.ModifyDocumentVersion(objWFInputXML.toString(), p_objHttpSession);
	}

	/**
	 * Sends NGODeleteDocumentVersion. p_strDeleteAllVersions is written as DeleteOlder. The reply
	 * comes from DMSImpl.DeleteDocumentVersion.
	 */
	public static String NGODeleteDocumentVersion(HttpSession p_objHttpSession, String p_strCabinetName,
			String p_strUserDBId, String p_strDocumentIndex, String p_strVersionNo, String p_strDeleteAllVersions) {
		WFInputXml objWFInputXML = new WFInputXml();
		objWFInputXML.appendStartCallName("NGODeleteDocumentVersion", "Input");
		objWFInputXML.appendTagAndValue("CabinetName", p_strCabinetName);
		objWFInputXML.appendTagAndValue("UserDBId", p_strUserDBId);
		objWFInputXML.appendTagAndValue("DocumentIndex", p_strDocumentIndex);
		objWFInputXML.appendTagAndValue("VersionNo", p_strVersionNo);
		objWFInputXML.appendTagAndValue("DeleteOlder", p_strDeleteAllVersions);
		objWFInputXML.appendEndCallName("NGODeleteDocumentVersion", "Input");
		DMSImpl objDmsImpl = new DMSImpl();
		return objDmsImpl.DeleteDocumentVersion(objWFInputXML.toString(), p_objHttpSession);
	}

	/**
	 * Builds a request that holds only the opening and closing call name. It carries no cabinet or
	 * user id, and only the session goes with it.
	 */
	public static String NGOGetServerDateTime(HttpSession p_objHttpSession) {
		WFInputXml objWFInputXML = new WFInputXml();
		objWFInputXML.appendStartCallName("NGOGetServerDateTime", "Input");
		objWFInputXML.appendEndCallName("NGOGetServerDateTime", "Input");
		DMSImpl objDmsImpl = new DMSImpl();
		return objDmsImpl.DeleteDocumentVersion(objWFInputXML.toString(), p_objHttpSession);
	}

	/**
	 * Sends NGOChangeUserProperty as one flat request. Each of the twenty-one arguments after the
	 * session goes, in order, into the tag of its own name. The reply comes from
	 * DMSImpl.ChangeUserProperty.
	 */
	public static String NGOChangeUserProperty(HttpSession p_objHttpSession, String p_strCabinetName,
			String p_strUserDBId, String p_strCreationDateTime, String p_strUserIndex, String p_strUserName,
			String p_strPassword, String p_strPersonalName, String p_strFamilyName, String p_strExpiryDateTime,
			String p_strPrivileges, String p_strAccount, String p_strUserAlive, String p_strComment, String p_strMailId,
			String p_strFax, String p_strNoteColor, String p_strOldPassword, String p_strSuperiorIndex,
			String p_strSuperiorFlag, String p_strParentGroupIndex, String p_strDeletePrevMembership) {

		WFInputXml objWFInputXML = new WFInputXml();
		objWFInputXML.appendStartCallName("NGOChangeUserProperty", "Input");
		objWFInputXML.appendTagAndValue("CabinetName", p_strCabinetName);
		objWFInputXML.appendTagAndValue("UserDBId", p_strUserDBId);
		objWFInputXML.appendTagAndValue("CreationDateTime", p_strCreationDateTime);
		objWFInputXML.appendTagAndValue("UserIndex", p_strUserIndex);
		objWFInputXML.appendTagAndValue("UserName", p_strUserName);
		// Password and OldPassword are both sent in the same request, as separate tags, with the
		// other user fields between them.
		objWFInputXML.appendTagAndValue("Password", p_strPassword);
		objWFInputXML.appendTagAndValue("PersonalName", p_strPersonalName);
		objWFInputXML.appendTagAndValue("FamilyName", p_strFamilyName);
		objWFInputXML.appendTagAndValue("ExpiryDateTime", p_strExpiryDateTime);
		objWFInputXML.appendTagAndValue("Privileges", p_strPrivileges);
		objWFInputXML.appendTagAndValue("Account", p_strAccount);
		objWFInputXML.appendTagAndValue("UserAlive", p_strUserAlive);
		objWFInputXML.appendTagAndValue("Comment", p_strComment);
		objWFInputXML.appendTagAndValue("MailId", p_strMailId);
		objWFInputXML.appendTagAndValue("Fax", p_strFax);
		objWFInputXML.appendTagAndValue("NoteColor", p_strNoteColor);
		objWFInputXML.appendTagAndValue("OldPassword", p_strOldPassword);
		objWFInputXML.appendTagAndValue("SuperiorIndex", p_strSuperiorIndex);
		objWFInputXML.appendTagAndValue("SuperiorFlag", p_strSuperiorFlag);
		objWFInputXML.appendTagAndValue("ParentGroupIndex", p_strParentGroupIndex);
		// DeletePrevMembership is the last tag and travels with ParentGroupIndex.
		objWFInputXML.appendTagAndValue("DeletePrevMembership", p_strDeletePrevMembership);

		objWFInputXML.appendEndCallName("NGOChangeUserProperty", "Input");

		DMSImpl objDmsImpl = new DMSImpl();
		return objDmsImpl.ChangeUserProperty(objWFInputXML.toString(), p_objHttpSession);
	}

	/**
	 * Sends NGOGetUserProperty for one user index. The reply comes from DMSImpl.GetUserProperty.
	 */
	public static String NGOGetUserProperty(HttpSession p_objHttpSession, String p_strCabinetName,
			String p_strUserDBId, String p_strUserIndex) {
		WFInputXml objWFInputXML = new WFInputXml();
		objWFInputXML.appendStartCallName("NGOGetUserProperty", "Input");
		objWFInputXML.appendTagAndValue("CabinetName", p_strCabinetName);
		objWFInputXML.appendTagAndValue("UserDBId", p_strUserDBId);
		objWFInputXML.appendTagAndValue("UserIndex", p_strUserIndex);
		objWFInputXML.appendEndCallName("NGOGetUserProperty", "Input");
		DMSImpl objDmsImpl = new DMSImpl();
		return objDmsImpl.GetUserProperty(objWFInputXML.toString(), p_objHttpSession);
	}

	/**
	 * Despite the Xml suffix shared with the fragment builders, this method sends
	 * NGOSetDocPageBinData through DMSImpl.getSetDocPageBinData and returns the server reply, not
	 * the request text.
	 */
	public static String getSetDocPageBinDataXml(HttpSession p_objHttpSession, String p_strCabinetName,
			String p_strUserDBId, String p_strPageNo, String p_strDocumentIndex, String p_strVersionNo,
			String p_strAnnotationData) {
		WFInputXml objWFInputXML = new WFInputXml();
		objWFInputXML.appendStartCallName("NGOSetDocPageBinData", "Input");
		objWFInputXML.appendTagAndValue("CabinetName", p_strCabinetName);
		objWFInputXML.appendTagAndValue("UserDBId", p_strUserDBId);
		objWFInputXML.appendTagAndValue("PageNo", p_strPageNo);
		objWFInputXML.appendTagAndValue("DocumentIndex", p_strDocumentIndex);
		objWFInputXML.appendTagAndValue("VersionNo", p_strVersionNo);
		// The page's annotation data goes in whole as one AnnotationData value, after the page,
		// document and version that identify it.
		objWFInputXML.appendTagAndValue("AnnotationData", p_strAnnotationData);
		objWFInputXML.appendEndCallName("NGOSetDocPageBinData", "Input");
		DMSImpl objDmsImpl = new DMSImpl();
		return objDmsImpl.getSetDocPageBinData(objWFInputXML.toString(), p_objHttpSession);
	}

	/**
	 * Sends the same NGOGetDocumentProperty call as getDocumentProperty but with fewer tags. Here
	 * VersionNo comes from its own parameter, and the reply is returned through
	 * DMSImpl.getGetDocumentProperty.
	 */
	public static String getGetDocumentPropertyXml(HttpSession p_objHttpSession, String p_strCabinetName,
			String p_strUserDBId, String p_strCurrentDateTime, String p_strDocumentIndex, String p_strDataAlsoFlag,
			String p_strVersionNo) {

		WFInputXml objWFInputXML = new WFInputXml();
		objWFInputXML.appendStartCallName("NGOGetDocumentProperty", "Input");
		objWFInputXML.appendTagAndValue("CabinetName", p_strCabinetName);
		objWFInputXML.appendTagAndValue("UserDBId", p_strUserDBId);
		objWFInputXML.appendTagAndValue("CurrentDateTime", p_strCurrentDateTime);
		objWFInputXML.appendTagAndValue("DocumentIndex", p_strDocumentIndex);
		// VersionNo is written before DataAlsoFlag, the reverse of the parameter order.
		objWFInputXML.appendTagAndValue("VersionNo", p_strVersionNo);
		objWFInputXML.appendTagAndValue("DataAlsoFlag", p_strDataAlsoFlag);
		objWFInputXML.appendEndCallName("NGOGetDocumentProperty", "Input");
		DMSImpl objDmsImpl = new DMSImpl();
		return objDmsImpl.getGetDocumentProperty(objWFInputXML.toString(), p_objHttpSession);
	}

	/**
	 * Sends NGOGetDocPageBinData for one page of one version of a document and returns the reply
	 * of DMSImpl.getGetDocPageBinData. Like the other methods with the Xml suffix, it returns the
	 * reply, not the request.
	 */
	public static String getGetDocPageBinDataXml(HttpSession p_objHttpSession, String p_strCabinetName,
			String p_strUserDBId, String p_strPageNo, String p_strVersionNo, String p_strDocumentIndex) {
		WFInputXml objWFInputXML = new WFInputXml();
		objWFInputXML.appendStartCallName("NGOGetDocPageBinData", "Input");
		objWFInputXML.appendTagAndValue("CabinetName", p_strCabinetName);
		objWFInputXML.appendTagAndValue("UserDBId", p_strUserDBId);
		objWFInputXML.appendTagAndValue("PageNo", p_strPageNo);
		// DocumentIndex is written before VersionNo, the reverse of the parameter order.
		objWFInputXML.appendTagAndValue("DocumentIndex", p_strDocumentIndex);
		objWFInputXML.appendTagAndValue("VersionNo", p_strVersionNo);
		objWFInputXML.appendEndCallName("NGOGetDocPageBinData", "Input");
		DMSImpl objDmsImpl = new DMSImpl();
		return objDmsImpl.getGetDocPageBinData(objWFInputXML.toString(), p_objHttpSession);
	}

	/**
	 * Sends NGOGetAnnotationGroupProperty for one annotation, given the document, the page and the
	 * annotation index. The reply of DMSImpl.getGetAnnotationGroupProperty is returned, not the
	 * request text.
	 */
	public static String getGetAnnotationGroupPropertyXml(HttpSession p_objHttpSession, String p_strCabinetName,
			String p_strUserDBId, String p_strDocumentIndex, String p_strPageNo, String p_strAnnotationIndex) {
		WFInputXml objWFInputXML = new WFInputXml();
		objWFInputXML.appendStartCallName("NGOGetAnnotationGroupProperty", "Input");
		objWFInputXML.appendTagAndValue("CabinetName", p_strCabinetName);
		objWFInputXML.appendTagAndValue("UserDBId", p_strUserDBId);
		objWFInputXML.appendTagAndValue("DocumentIndex", p_strDocumentIndex);
		objWFInputXML.appendTagAndValue("PageNo", p_strPageNo);
		objWFInputXML.appendTagAndValue("AnnotationIndex", p_strAnnotationIndex);
		objWFInputXML.appendEndCallName("NGOGetAnnotationGroupProperty", "Input");
		DMSImpl objDmsImpl = new DMSImpl();
		return objDmsImpl.getGetAnnotationGroupProperty(objWFInputXML.toString(), p_objHttpSession);
	}
}
