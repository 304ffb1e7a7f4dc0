package vue.exam.driver.ui.components;

import freemarker.template.TemplateModel;

import javax.swing.JDialog;

import vue.exam.driver.ui.controller.windows.DialogWindow;
import vue.exam.driver.ui.dialog.DialogAction;
import vue.exam.driver.ui.dialog.DialogButton;
import vue.exam.driver.ui.dialog.DialogPage;
import vue.exam.driver.ui.generation.TemplateType;
import vue.exam.driver.ui.generation.templating.model.NavigatorModel;
import vue.exam.driver.ui.generation.templating.model.NavigatorTemplateModel;

/**
 * A non-modal dialog page that shows the navigator template.
 */
class NavigatorDialog2 implements DialogPage {
   /** The identifier of this dialog page. */
   private static final String NAVIGATOR_ID = "".intern();

   /** The model for {@code NavigatorDialog2}. */
   private final NavigatorModel model;

   /** The presenter that owns this dialog page. */
   final VideoReviewPresenter presenter;

   /**
    * 
    * Constructs an instance of a {@code NavigatorDialog2}.
    * 
    * @param vrp
    *           the presenter that owns this dialog page
    */
   private NavigatorDialog2(VideoReviewPresenter vrp) {
      super();
      this.presenter = vrp;
      this.model = new NavigatorModel();
   }

   NavigatorDialog2(VideoReviewPresenter vrp, PrivateAccessTag tag) {
      this(vrp);
   }

   /*
    * (non-Javadoc)
    * @see DialogPage#createAction()
    */
   @Override
   public DialogAction createAction() {
      return new RestorableDialogFactory(this);
   }

   /*
    * (non-Javadoc)
    * @see DialogPage#onShow(javax.swing.JDialog)
    */
   @Override
   public void onShow(JDialog dialog) {
   }

   /*
    * (non-Javadoc)
    * @see DialogPage#onCancel()
    */
   @Override
   public void onCancel() {
   }

   /*
    * (non-Javadoc)
    * @see DialogPage#close()
    */
   @Override
   public void close() {
      presenter.dialogFactory.closeDialog(NAVIGATOR_ID);
   }

   /*
    * (non-Javadoc)
    * @see DialogPage#getModel()
    */
   @Override
   public NavigatorModel getModel() {
      return model;
   }

   /*
    * (non-Javadoc)
    * @see DialogPage#isResizable()
    */
   @Override
   public boolean isResizable() {
      return false;
   }

   /*
    * (non-Javadoc)
    * @see DialogPage#isModal()
    */
   @Override
   public boolean isModal() {
      return false;
   }

   /*
    * (non-Javadoc)
    * @see DialogPage#getId()
    */
   @Override
   public String getId() {
      return NAVIGATOR_ID;
   }

   /*
    * (non-Javadoc)
    * @see DialogPage#getTemplateType()
    */
   @Override
   public TemplateType getTemplateType() {
      return TemplateType.NAVIGATOR;
   }

   /*
    * (non-Javadoc)
    * @see DialogPage#createTemplateModel()
    */
   @Override
   public TemplateModel createTemplateModel() {
      return new NavigatorTemplateModel(model);
   }

   /*
    * (non-Javadoc)
    * @see DialogPage#openDefault()
    */
   @Override
   public DialogButton openDefault() {
      return open(System.currentTimeMillis());
   }

   /*
    * (non-Javadoc)
    * @see DialogPage#open(Long)
    */
   @Override
   public DialogButton open(Long debugMillis) {
      presenter.dialogFactory.openDialog(this, false);
      return null;
   }

   @Override
   public DialogWindow getWindow() {
      return null;
   }
}
