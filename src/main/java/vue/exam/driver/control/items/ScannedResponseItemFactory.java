/*
 * Makes a ScannedResponseItem for each scanned-response node and a ScannedResponseController for
 * it. The installation, file encryptor and resource container go to both each model and each
 * controller, while the response store goes only to controllers; all four are fixed at
 * construction and shared by everything made here.
 */
package vue.exam.driver.control.items;

import vue.exam.core.FileEncryptor;
import vue.exam.core.content.ContentNode;
import vue.exam.core.persistence.ResponseStore;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.script.api.Installation;
import vue.exam.driver.ui.controllers.ResponseController;
import vue.exam.driver.ui.controllers.ScannedResponseController;

/**
 * Makes the responses of scanned-response items, whose pages are files in the installation's folders, and their
 * controllers.
 */
public final class ScannedResponseItemFactory implements ItemControlFactory<ResponseModel> {

	private final ResponseStore persistence;
	private final Installation installation;
	private final FileEncryptor encryptor;
	private final ResourceContainer resources;

	public ScannedResponseItemFactory(ResponseStore persistence, Installation installation, FileEncryptor encryptor,
			ResourceContainer resources) {
		this.persistence = persistence;
		this.installation = installation;
		this.encryptor = encryptor;
		this.resources = resources;
	}

	@Override
	public ResponseModel createModel(ContentNode node) {
		// Hands itself to the model along with the shared collaborators.
		return new ScannedResponseItem(node, installation, this, encryptor, resources);
	}

	@Override
	public ResponseController createController(int index, ContentNode node, ResponseModel model) {
		// The model must be a ScannedResponseItem, as createModel makes; any other kind fails the
		// cast.
		return new ScannedResponseController(index, node, (ScannedResponseItem) model, persistence, encryptor,
				resources, installation);
	}
}
